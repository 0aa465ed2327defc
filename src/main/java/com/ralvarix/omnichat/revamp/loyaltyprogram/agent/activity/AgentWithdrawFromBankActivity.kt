/*
 * Confirms and submits a bank withdrawal of an agent's commission. onCreate needs a logged-in
 * agent and a Commission passed in the intent; otherwise it shows an error and closes, and if both
 * are present it fills the bank detail views from the Commission. The confirm button opens a
 * fingerprint dialog whose success calls submitWithdrawal, which shows a blocking progress dialog
 * and calls CommissionApi with a WithdrawCallback. On success the callback posts finish events
 * naming WithdrawActivity and CommissionActivity and closes this screen; each failure path shows
 * the same generic error and dismisses the progress dialog.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.agent.activity

import android.os.Bundle
import com.ralvarix.omnichat.R
import com.ralvarix.omnichat.activities.BaseActivity
import com.ralvarix.omnichat.customutils.ServerApi
import com.ralvarix.omnichat.eventbusevent.FinishActivityEvent
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback
import com.ralvarix.omnichat.revamp.login.session.UserApi
import com.ralvarix.omnichat.revamp.loyaltyprogram.agent.commissionapi.CommissionApi
import com.ralvarix.omnichat.revamp.loyaltyprogram.agent.model.Agent
import com.ralvarix.omnichat.revamp.loyaltyprogram.agent.model.Commission
import com.ralvarix.omnichat.utils.EventBusUtils
import com.ralvarix.omnichat.utils.fingerprint.FingerprintDialog
import android.widget.Button
import android.widget.TextView
import java.text.DecimalFormat

class AgentWithdrawFromBankActivity : BaseActivity() {
    /**
     * Always two decimals, so 12.5 becomes "12.50" and 3 becomes "3.00"; used only in the dialog
     * text.
     */
    private val decimalFormat = DecimalFormat("0.00")

    private var agent: Agent? = null
    private var commission: Commission? =null

    override fun getLayoutResId(): Int {
        return R.layout.activity_agent_withdraw_from_bank
    }

    override fun getToolbarTitle(): String {
        return getString(R.string.withdraw)
    }

    override fun isDisplayHomeAsUp(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val login = UserApi.loadLogin(activityContext)
        agent = login?.agent
        val intent = intent
        if (intent != null) {
            commission = intent.getSerializableExtra("INTENT_COMMISSION") as Commission?
        }
        // Both checks run before any view is touched, so the rest of onCreate and the click
        // handler can rely on agent and commission being set. finish alone does not stop this
        // method, hence the return.
        if (login?.agent == null || commission == null) {
            showToast(getString(R.string.multi_usage_error))
            finish()
            return
        }
        val withdrawalAmount = findViewById<TextView>(R.id.withdrawalAmount)
        val accountHolderName = findViewById<TextView>(R.id.accountHolderName)
        val bankName = findViewById<TextView>(R.id.bankName)
        val accountNumber = findViewById<TextView>(R.id.accountNumber)
        val bankSwiftCode = findViewById<TextView>(R.id.bankSwiftCode)
        val confirmBtn = findViewById<Button>(R.id.confirmBtn)!!
        // Unformatted number plus currency: bankAmount 12.5 and currency USD give "12.5 USD",
        // unlike the two-decimal "12.50" in the confirm dialog. Each view is filled only if it is
        // found in the layout.
        withdrawalAmount?.let {
            it.text = commission?.withdrawalInfo?.bankAmount.toString() + " " + commission?.withdrawalInfo?.currency
        }
        accountHolderName?.let {
            it.text = commission?.bankDetails?.accountHolderName
        }
        bankName?.let {
            it.text = commission?.bankDetails?.bankName
        }
        accountNumber?.let {
            it.text = commission?.bankDetails?.accountNumber
        }
        bankSwiftCode?.let {
            it.text = commission?.bankDetails?.bankSwiftCode
        }
        confirmBtn.setOnClickListener {
            if (!isFinishing) {
                FingerprintDialog.Builder(this)
                    .setActivity(this)
                    .setDefaultTitle()
                    .setDescription(
                        getString(
                            R.string.withdraw_bank_message,
                            decimalFormat.format(commission?.withdrawalInfo?.bankAmount),
                            commission?.withdrawalInfo?.currency
                        )
                    )
                    .setDefaultPositive()
                    .setDefaultNegative()
                    .setCallback(object : ServerApi.VerificationCallback {
                        override fun onSuccess() {
                            // The agent id is turned into a string here; agent was checked
                            // non-null in onCreate.
                            submitWithdrawal(
                                this@AgentWithdrawFromBankActivity,
                                agent?.id.toString(),
                                commission?.withdrawalInfo?.currency
                            )
                        }

                        override fun onFailure() {
                            // Nothing has been submitted at this point; only the toast is shown
                            // and any progress dialog is dismissed.
                            dismissProgressDialog()
                            showToast(getString(R.string.verify_failed))
                        }
                    })
                    .show()
            }
        }
    }

    companion object {
        /**
         * Kept outside the instance, so the activity is passed explicitly. The progress dialog
         * cannot be cancelled by the user, so it stays until a WithdrawCallback method dismisses
         * it.
         */
        private fun submitWithdrawal(
            activity: AgentWithdrawFromBankActivity,
            agentId: String?,
            currency: String?
        ) {
            activity.showProgressDialogNotCancelable(activity.getString(R.string.loading))
            CommissionApi.withdraw(
                activity, agentId, currency,
                CommissionApi.WithdrawMethod.bank,
                WithdrawCallback(activity)
            )
        }
    }

    /**
     * Holds a reference to the activity for the length of the request and routes the server result
     * back to it.
     */
    private class WithdrawCallback(private val activity: AgentWithdrawFromBankActivity) :
        LoadCallback {
        override fun onSuccess(response: String?) {
            try {
                activity.dismissProgressDialog()
                // Posted with runOnUiThread so the toast, events and finish run on the main
                // thread.
                activity.runOnUiThread {
                    activity.showToast(activity.getString(R.string.withdraw_complete))
                    // The events carry the simple class names of the withdraw and commission
                    // screens; this screen then finishes itself.
                    EventBusUtils.postEvent(
                        FinishActivityEvent(
                            WithdrawActivity::class.java.simpleName
                        )
                    )
                    EventBusUtils.postEvent(
                        FinishActivityEvent(
                            CommissionActivity::class.java.simpleName
                        )
                    )
                    activity.finish()
                }
            } catch (e: Exception) {
                activity.showToast(activity.getString(R.string.multi_usage_error))
            }
        }

        /**
         * The error code and message are not shown; the user sees the same generic message as for
         * exceptions and server messages.
         */
        override fun onFailure(errorCode: Int, error: String) {
            activity.showToast(activity.getString(R.string.multi_usage_error))
            activity.dismissProgressDialog()
        }

        override fun onException(message: String, e: Exception?, errorCode: Int) {
            activity.showToast(activity.getString(R.string.multi_usage_error))
            activity.dismissProgressDialog()
        }

        override fun onMessage(error: String) {
            activity.showToast(activity.getString(R.string.multi_usage_error))
            activity.dismissProgressDialog()
        }

    }
}
