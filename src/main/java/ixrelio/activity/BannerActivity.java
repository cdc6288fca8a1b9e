package ixrelio.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ixrelio.Gtv3;
import ixrelio.common.ImageItemDownloader;
import ixrelio.common.TextId;
import ixrelio.common.i18n;
import ixrelio.inf.Executable;
import ixrelio.protocol.BannerItem;
import ixrelio.protocol.BannerList;
import ixrelio.protocol.PromoteInfoBanner;
import ixrelio.task.ApiTaskGetSDKBanner;

/**
 * Login entry. Shows the enabled banners one at a time, lowest showOrder first, then starts the
 * login page. Banners and their images are fetched while the SDK initialises; a list that is not
 * ready when the login starts is skipped.
 */
public class BannerActivity extends PreventDisposeActivity {
    private static BannerList bannerList;
    private static boolean loadFinish = false;

    private List<BannerItem> banners = new ArrayList<>();
    private BannerItem current;
    private ImageView image;

    public static void setBannerInfo(PromoteInfoBanner info) {
        bannerList = null;
        loadFinish = false;
        if (info.enable.equals("true")) {
            new ApiTaskGetSDKBanner().execute();
        }
    }

    /**
     * A null array gives an empty list. Images download under the prefix "gt_banner".
     */
    public static void setBannerContent(JSONArray content) {
        bannerList = new BannerList(content);
        new ImageItemDownloader().start(Gtv3.getMainActivity(), "gt_banner", bannerList, new Executable() {
            @Override
            public void execute() {
                loadFinish = true;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!checkStatus("BannerActivity")) {
            return;
        }

        if (bannerList != null && loadFinish) {
            for (BannerItem b : bannerList.getEnableBanners()) {
                // A banner whose image did not download is left out.
                if (b.getLocalFilePath() != null) {
                    banners.add(b);
                }
            }
            Collections.sort(banners);
        }
        buildView();
        showNext();
    }

    private void buildView() {
        float dp = getResources().getDisplayMetrics().density;
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0x99000000);

        image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(v -> {
            String url = current.getClickURL();
            if (!url.isEmpty()) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageParams.setMargins((int) (16 * dp), (int) (16 * dp), (int) (16 * dp), (int) (64 * dp));
        root.addView(image, imageParams);

        Button notToday = new Button(this);
        notToday.setText(i18n.get(this, TextId.not_show_today));
        notToday.setOnClickListener(v -> {
            bannerList.setIgnoreBanner(current.getBannerId());
            current.setEnable(false);
            bannerList.saveIgnoreList();
            showNext();
        });
        Button close = new Button(this);
        close.setText("X");
        close.setOnClickListener(v -> showNext());

        LinearLayout bar = new LinearLayout(this);
        bar.addView(notToday);
        bar.addView(close);
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        setContentView(root);
    }

    /**
     * Shows the next banner, or, when none is left, closes and goes on to the login page.
     */
    private void showNext() {
        if (banners.isEmpty()) {
            finish();
            Gtv3.loginPhase2();
            return;
        }
        current = banners.remove(0);
        image.setImageBitmap(BitmapFactory.decodeFile(current.getLocalFilePath()));
    }

    @Override
    public void onBackPressed() {
        // Back closes the current banner like the close button, so the login still follows.
        showNext();
    }
}
