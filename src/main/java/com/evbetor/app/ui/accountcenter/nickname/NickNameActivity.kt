/*
 * Hosts the nickname-editing screen. start launches it with a plain Intent. onCreate inflates the
 * layout, configures the toolbar with an up arrow and then puts a fresh NickNameFragment into the
 * container, where the actual editing happens. The home arrow is routed to back navigation, and
 * onPause and onResume report the page to the analytics SDK.
 */
package com.evbetor.app.ui.accountcenter.nickname

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import com.evbetor.app.R
import com.umeng.analytics.MobclickAgent

/**
 * Func: 修改昵稱(activity)
 */
class NickNameActivity : AppCompatActivity() {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, NickNameActivity::class.java)
            context.startActivity(intent)
        }
    }

    private fun addNickNameFragment() {

        val fragment = NickNameFragment()
        // replace rather than add, so only one NickNameFragment occupies the container; there is
        // no addToBackStack, so back leaves the activity.
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar))
        val actionBar = supportActionBar
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.title = ""
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nick_name)
        // The toolbar is looked up in the inflated layout, so this must follow setContentView.
        setupToolbar()
        addNickNameFragment()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            // The up arrow behaves exactly like the back key; the call still falls through to
            // super below.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Analytics pause and resume must be paired on every screen for page durations to be
        // counted.
        MobclickAgent.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }
}
