/*
 * Dialog that appends the app's version name to the layout's version label and opens the
 * configured web URL through an app chooser when the link is tapped.
 */
package com.qualarix.audio.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.qualarix.audio.R;

public class AboutFragment extends DialogFragment implements View.OnClickListener {
    private TextView versionTV;
    private TextView ourAppsTV;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        //remove title
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View mView = inflater.inflate(R.layout.fragment_about, container, false);
        ourAppsTV = (TextView) mView.findViewById(R.id.ourApps);
        versionTV = (TextView) mView.findViewById(R.id.aboutVersion);
        ourAppsTV.setOnClickListener(this);
        versionTV.setText(versionTV.getText() + " " + getAppVersionName());
        return mView;
    }

    /**
     * Returns an empty string if the package lookup fails, which leaves the label with just a
     * trailing space.
     */
    private String getAppVersionName() {
        String appVersion = "";
        try {
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e1) {

        }
        return appVersion;
    }

    @Override
    public void onClick(View v) {
        // Only the ourApps view is wired to this listener.
        switch (v.getId()) {
            case R.id.ourApps:
                goToUrl(getResources().getString(R.string.web_url));
                break;

        }
    }

    private void goToUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        String title = getString(R.string.chooser_title);
        // A chooser is shown every time instead of going straight to the default handler.
        Intent chooser = Intent.createChooser(intent, title);
        startActivity(chooser);

    }
}
