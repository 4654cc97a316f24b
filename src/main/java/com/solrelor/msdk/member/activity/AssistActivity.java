/*
 * Bare Activity whose creation only defers to the base class, adding no layout or behaviour of its
 * own.
 */
package com.solrelor.msdk.member.activity;

import android.app.Activity;
import android.os.Bundle;

public class AssistActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
