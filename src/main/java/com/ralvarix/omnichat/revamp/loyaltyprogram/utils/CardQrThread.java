package com.ralvarix.omnichat.revamp.loyaltyprogram.utils;

import android.app.Activity;
import android.widget.ImageView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customclasses.QRObject;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.Card;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.Company;
import com.ralvarix.omnichat.utils.AppUtils2;

/**
 * The type Card qr thread.
 */
public final class CardQrThread extends Thread {

    /**
     * The Card.
     */
    final Card card;
    /**
     * The Activity.
     */
    final Activity activity;
    /**
     * The Company.
     */
    final Company company;
    /**
     * The Image view.
     */
    final ImageView imageView;

    /**
     * Instantiates a new Card qr thread.
     *
     * @param card      the card
     * @param activity  the activity
     * @param company   the company
     * @param imageView the image view
     */
    public CardQrThread(Card card, Activity activity, Company company, ImageView imageView) {
        // The fields are captured for run(). The company is passed separately rather than read
        // from the card.
        this.card = card;
        this.activity = activity;
        this.company = company;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        // This is the same type-6 card-token payload as loadCardQr, but the logo comes from the
        // given company and the margin is fixed at 0.
        String text = new QRObject(6, card.getCard_token(), QRObject.createHashedSecret(
                activity)).toEncryptedJson(activity.getString(R.string.aes_key));
        String logoUrl = null;
        // A null company or an empty or null image list gives a QR code without a logo.
        if (company != null && company.getImages() != null && company.getImages().size() != 0)
            logoUrl = company.getImages().get(0);
        AppUtils2.loadQrCodeInto(imageView, text, activity, logoUrl, 0);
    }
}
