/*
 * Hosts the ranking screen: onCreate puts a RankingTabFragment into the window content. The
 * pause/resume pair brackets the "ranking_list" analytics page with session calls, ending the page
 * before pausing and resuming before starting the page.
 */
package com.evbetor.app.ui.ranking

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.evbetor.app.R
import com.umeng.analytics.MobclickAgent

class RankingActivity : AppCompatActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.ranking_act)
    val entryFragment = RankingTabFragment.newInstance()
    supportFragmentManager.beginTransaction().replace(android.R.id.content, entryFragment).commit()
  }

  override fun onPause() {
    super.onPause()
    MobclickAgent.onPageEnd("ranking_list")
    MobclickAgent.onPause(this)
  }

  override fun onResume() {
    super.onResume()
    MobclickAgent.onResume(this)
    MobclickAgent.onPageStart("ranking_list")
  }

  /**
   * Launches this activity from any Context; no extras are passed.
   */
  companion object RankingActivityLauncher {
    fun start(context: Context) {
      context.startActivity(Intent(context, RankingActivity::class.java))
    }
  }
}
