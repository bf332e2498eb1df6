/*
 * Shows the about screen: a toolbar whose up arrow goes back, the app logo, and a version line
 * built from the installed version name, a fixed build tag and the channel values in AppConfig.
 */
package com.evbetor.app.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbetor.app.R;
import com.evbetor.app.common.config.AppConfig;
import com.evbetor.app.util.AppUtils;
import com.evbetor.app.util.ViewHelper;

public class AboutActivity extends AppCompatActivity {

  @BindView(R.id.toolbar)
  Toolbar mToolbar;
  @BindView(R.id.about_logo)
  View mLogo;
  @BindView(R.id.about_version)
  TextView mVersion;

  /**
   * Starts the screen with a plain explicit intent that carries no extras.
   */
  public static void start(Context context) {
    Intent starter = new Intent(context, AboutActivity.class);
    context.startActivity(starter);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.about_act);
    ButterKnife.bind(this);
    mToolbar.setTitle(getString(R.string.about_setting));
    setSupportActionBar(mToolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // With version name 2.1.0, channel a and flag b, the text reads "Ver
    // 2.1.0-build(0837f0a)(a-b)".
    StringBuilder sb = new StringBuilder("Ver ")
        .append(AppUtils.getVersionName(this)).append("-build(")
        .append("0837f0a").append(")")
        .append("(").append(AppConfig.channel).append("-")
        .append(AppConfig.channelFlag).append(")");
    mVersion.setText(sb);
    ViewHelper.setLogo(this, mLogo);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar's up arrow arrives as android.R.id.home and is handled as Back; the superclass
    // still supplies the return value.
    if(item.getItemId() == android.R.id.home) {
      this.onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }
}
