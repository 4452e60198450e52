package com.welvavel.vpn2020.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * FAQ screen, opened from the drawer; it shows its label and has no content yet.
 */
public class Faq extends AppCompatActivity {
}
