package com.welvavel.vpn2020.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Go Pro screen, opened by the main screen's go pro button and the drawer's unlock item; it shows its label and has no content yet.
 */
public class PurchasesActivity extends AppCompatActivity {
}
