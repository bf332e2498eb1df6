/*
 * Hosts the user profile screen. onCreate sets the layout, installs the toolbar as the action bar
 * with an up arrow and a title, then places a UserInfoFragment in the container. The up button
 * behaves like back. Pause and resume are reported to the Umeng analytics agent. Other screens
 * open it through Launcher.start.
 */
package com.evbetor.app.ui.accountcenter.userinfo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import com.evbetor.app.R
import com.umeng.analytics.MobclickAgent

class UserInfoActivity : AppCompatActivity() {

    companion object Launcher {

        fun start(context: Context) {
            context.startActivity(Intent(context, UserInfoActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_info)
        setupToolbar()
        showUserInfoFragment()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            // Home is treated as back, but the call still falls through to return the superclass
            // result.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    private fun setupToolbar() {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.title = "用户资料"
        }
    }

    private fun showUserInfoFragment() {
        // This runs on every onCreate, so after a recreation the restored fragment is replaced by
        // a fresh instance.
        supportFragmentManager.beginTransaction()
                .replace(R.id.container, UserInfoFragment())
                .commit()
    }
}
