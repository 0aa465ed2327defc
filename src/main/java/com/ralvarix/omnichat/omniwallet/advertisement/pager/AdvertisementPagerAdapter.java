package com.ralvarix.omnichat.omniwallet.advertisement.pager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralvarix.omnichat.omniwallet.advertisement.model.OmniWalletAdvertisement;
import com.ralvarix.omnichat.omniwallet.fragment.AdvertisementImageFragment;

import java.util.ArrayList;

/**
 * Pager adapter that builds one AdvertisementImageFragment per advertisement.
 */
public final class AdvertisementPagerAdapter extends FragmentPagerAdapter {

    protected ArrayList<OmniWalletAdvertisement> advertisements = new ArrayList<>();

    public Context context;

    /**
     * 생성자
     * @param fm              fragment manager
     * @param advertisements  광고 정보 리스트
     * @param context         액티비티 컨텍스트
     */
    public AdvertisementPagerAdapter(FragmentManager fm, ArrayList<OmniWalletAdvertisement> advertisements, Context context) {
        super(fm);
        // The entries are copied into this adapter's own list, so later changes to the caller's
        // list do not change the pages. A null list throws here.
        this.advertisements.addAll(advertisements);
        this.context = context;
    }

    /**
     * Shows these advertisements in place of the current ones; a null list leaves no page. They
     * arrive on the network thread, so the pages change on the main thread.
     */
    public final void loadAdvertisements(final ArrayList<OmniWalletAdvertisement> advertisements) {
        new Handler(Looper.getMainLooper()).post(new AdvertisementsUpdater(this,
                advertisements != null ? advertisements : new ArrayList<OmniWalletAdvertisement>()));
    }

    /**
     * 광고 갯수를 반환하는 메서드
     * @return 광고 갯수
     */
    @Override
    public final int getCount() {
        if (advertisements == null) {
            return 0;
        }
        return advertisements.size();
    }

    /**
     * 프래그먼트 생성하여 반환하는 메서드
     * @param position 페이지 위치
     * @return position에 대한 페이지 프래그먼트
     */
    @Override
    public final Fragment getItem(int position) {
        AdvertisementImageFragment fragment = new AdvertisementImageFragment();
        // position must be below the list size, or ArrayList.get throws.
        fragment.advertisement = advertisements.get(position);
        fragment.onResume();
        return fragment;
    }
}
