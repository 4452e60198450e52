/*
 * Shows the VPN SDK's locations as a list dialog. A tap stores the chosen name under LOCATION in
 * the "servers" preferences, which MainActivity.startVpn reads on the next connect. AlertDialog
 * closes itself after an item is picked.
 */
package com.welvavel.vpn2020.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.anchorfree.sdk.p5;

import java.util.List;

/**
 * Lists the locations that the VPN SDK offers; the one chosen is kept in the preferences, where
 * MainActivity reads it for the next connect.
 */
public class ServersFragment extends DialogFragment {
    /**
     * The fragment manager tag under which the fragment is shown and found again, as the tests do
     * with findFragmentByTag.
     */
    public static final String TAG = ServersFragment.class.getSimpleName();
    public static final String PREFERENCES = "servers";
    public static final String LOCATION = "location";

    public static ServersFragment newInstance() {
        return new ServersFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The same list gives the items and resolves the clicked index, so which maps to the name
        // that was shown; e.g. index 1 of us, de, jp stores "de".
        final List<String> locations = p5.a().b().locations();
        return new AlertDialog.Builder(requireContext())
                .setTitle("Servers")
                .setItems(locations.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // apply updates the in-memory preferences at once and writes to disk
                        // later, so a connect right after the tap already sees the new location.
                        requireContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                                .edit().putString(LOCATION, locations.get(which)).apply();
                    }
                })
                .create();
    }
}
