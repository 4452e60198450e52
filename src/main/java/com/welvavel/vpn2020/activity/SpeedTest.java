package com.welvavel.vpn2020.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Speed test screen, opened by the main screen's speed test button; it shows its label and has no content yet.
 */
public class SpeedTest extends AppCompatActivity {
}
