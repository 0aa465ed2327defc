/*
 * Copies loaded ticket details into the views of a BusHistoryDetailsActivity when run. It first
 * stores the details on the activity. If they are non-null, it formats the departure time and
 * date, the route, the fares, the passenger data and counts, the payment status and the total, and
 * attaches the activity as the download button's click listener. Last, it copies a non-empty PDF
 * link into the activity's ticketPdf and refreshes the download button.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.activity;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model.TicketDetails;
import com.ralvarix.omnichat.utils.AppDateUtils;
import com.ralvarix.omnichat.utils.DensityUtils;
import com.ralvarix.omnichat.utils.ImageUtils;
import com.ralvarix.omnichat.utils.LocalizedDateUtils;

public final class TicketDetailsBinder implements Runnable
{
    final TicketDetails details;
    final BusHistoryDetailsActivity activity;

    public void run()
    {
        // Assigned before the null check, so null details also clear any earlier details held by
        // the activity.
        activity.ticketDetails = details;
        if(activity.ticketDetails != null)
        {
            ImageUtils.loadImageWithFallback(activity.activityContext, activity.ticketDetails.getBusCompanyLogo(), activity.busLogoView, true, Integer.valueOf(R.drawable.ic_bus_white));
            activity.busNameText.setText(activity.ticketDetails.getBusCompanyName());
            // Both time and date are parsed from the departure string with the same pattern; the
            // time uses a 12-hour clock with an AM/PM marker, for example "02:30 PM".
            String time = AppDateUtils.formatDate("hh:mm a", AppDateUtils.defaultTimeZone, LocalizedDateUtils.parseDate(activity.ticketDetails.getDepartDate(), LocalizedDateUtils.dateFormats[12]));
            activity.timeText.setText(time);
            String date = AppDateUtils.formatDate(AppDateUtils.dateFormats[0], AppDateUtils.defaultTimeZone, LocalizedDateUtils.parseDate(activity.ticketDetails.getDepartDate(), LocalizedDateUtils.dateFormats[12]));
            activity.dateText.setText(date);
            // Route text is the place name, a line break, then "- " and the sub-place name; a
            // place A with sub-place B gives "A\n- B".
            activity.fromText.setStyledText((new StringBuilder()).append(activity.ticketDetails.getFromPlaceName()).append("\n- ").append(activity.ticketDetails.getFromSubPlaceName()).toString(), ContextCompat.getColor(activity, R.color.color_hot_pressed), -16777216, DensityUtils.dpToPx(activity, 16), DensityUtils.dpToPx(activity, 14), true, true, false);
            activity.toText.setStyledText((new StringBuilder()).append(activity.ticketDetails.getToPlaceName()).append("\n- ").append(activity.ticketDetails.getToSubPlaceName()).toString(), ContextCompat.getColor(activity, R.color.color_hot_pressed), -16777216, DensityUtils.dpToPx(activity, 16), DensityUtils.dpToPx(activity, 14), true, true, false);
            String seat = activity.getString(R.string.seat_) + " " + activity.ticketDetails.getSeat();
            String meal = activity.getString(R.string.meal_) + " " + activity.ticketDetails.getMealType();
            // Fares print with two decimals after the R.string.myr label; for example, 12.5
            // becomes "12.50".
            String child = activity.getString(R.string.child_) + " " + activity.getString(R.string.myr) + " " + String.format("%.2f", new Object[] {
                Double.valueOf(activity.ticketDetails.getChildFare())
            });
            String adult = activity.getString(R.string.adult_) + " " + activity.getString(R.string.myr) + " " + String.format("%.2f", new Object[] {
                Double.valueOf(activity.ticketDetails.getAdultFare())
            });
            activity.seatText.setText(seat);
            activity.mealText.setText(meal);
            activity.childText.setText(child);
            activity.adultText.setText(adult);
            activity.paymentIdText.setText(activity.ticketDetails.getPaymentId());
            activity.passengerNameText.setText(activity.ticketDetails.getPassengerName());
            activity.passengerEmailText.setText(activity.ticketDetails.getPassengerEmail());
            activity.passengerContactText.setText(activity.ticketDetails.getPassengerContact());
            activity.passengerIcText.setText(activity.ticketDetails.getPassengerIc());
            activity.nationalityText.setText(activity.ticketDetails.getPassengerNationality());
            String adultPax = "";
            // Each count appears only when above 0; for example, 2 adults and 1 child give "2"
            // plus the adult string, then "1" plus the child string.
            if(activity.ticketDetails.getAdultPax() > 0)
                adultPax = (new StringBuilder()).append(activity.ticketDetails.getAdultPax()).append(" ").append(activity.getString(R.string.adult)).toString();
            String childPax = "";
            if(activity.ticketDetails.getChildPax() > 0)
                childPax = (new StringBuilder()).append(activity.ticketDetails.getChildPax()).append(" ").append(activity.getString(R.string.child)).toString();
            String pax = "";
            // The child count is added only behind an adult count, so with 0 adults the pax text
            // stays empty even when children are booked.
            if(!TextUtils.isEmpty(adultPax))
            {
                pax = adultPax;
                if(!TextUtils.isEmpty(childPax))
                    pax = pax + " " + childPax;
            }
            activity.paxText.setText(pax);
            // The raw status set here is always replaced by one of the two branches below.
            activity.statusText.setText(activity.ticketDetails.getStatus());
            // Only the exact text "Success" counts as success; any other status, including a
            // differently cased one, shows as failed.
            if(activity.ticketDetails.getStatus().equals("Success"))
            {
                activity.statusText.setText(R.string.success);
                activity.statusText.setTextColor(ContextCompat.getColor(activity.activityContext, R.color.color_hot_pressed));
            } else
            {
                activity.statusText.setText(R.string.failed);
                activity.statusText.setTextColor(ContextCompat.getColor(activity.activityContext, R.color.voucher_expired));
            }
            activity.journeyFareText.setText(String.format("%.2f", new Object[] {
                Double.valueOf(activity.ticketDetails.getJourneyFare())
            }));
            activity.adminFeeText.setText(String.format("%.2f", new Object[] {
                Double.valueOf(activity.ticketDetails.getTicketAdminFee())
            }));
            activity.discountText.setText(String.format("%.2f", new Object[] {
                Double.valueOf(activity.ticketDetails.getTicketDiscount())
            }));
            activity.gstText.setText(String.format("%.2f", new Object[] {
                Double.valueOf(activity.ticketDetails.getTicketGST())
            }));
            String amount;
            // Uses the ticket's own currency as the prefix and falls back to the R.string.myr
            // label when it is empty; an empty currency with a total of 45 gives that label plus
            // "45.00".
            if(TextUtils.isEmpty(activity.ticketDetails.getTicketCurrency()))
                amount = (new StringBuilder()).append(activity.getString(R.string.myr)).append(" ").append(String.format("%.2f", new Object[] {
                    Double.valueOf(activity.ticketDetails.getTotalFare())
                })).toString();
            else
                amount = (new StringBuilder()).append(activity.ticketDetails.getTicketCurrency()).append(" ").append(String.format("%.2f", new Object[] {
                    Double.valueOf(activity.ticketDetails.getTotalFare())
                })).toString();
            activity.totalFareText.setText(amount);
            // The download listener is attached only here, so the button does nothing until
            // details have been bound.
            activity.downloadLayout.setOnClickListener(activity);
            // This refresh runs before ticketPdf is updated below, so it still reflects the
            // previous link.
            activity.updateDownloadState();
        }
        // An empty link leaves ticketPdf as it was; a non-empty one is stored and the button is
        // refreshed again, so it shows download or view.
        if(activity.ticketDetails != null && !TextUtils.isEmpty(activity.ticketDetails.getTicketPdf()))
        {
            activity.ticketPdf = activity.ticketDetails.getTicketPdf();
            activity.updateDownloadState();
        }
    }

    public TicketDetailsBinder(BusHistoryDetailsActivity busHistoryDetailsActivity, TicketDetails ticketDetails)
    {
        activity = busHistoryDetailsActivity;
        details = ticketDetails;
    }
}
