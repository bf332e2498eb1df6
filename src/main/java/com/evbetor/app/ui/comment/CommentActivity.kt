/*
 * Opens the comment screen for one book. start() puts the book id into an Intent extra, and
 * onCreate reads it back, using 0 when it is missing, then places a CommentFragment for that id in
 * the content area. onPause and onResume report the page to the analytics SDK.
 */
package com.evbetor.app.ui.comment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.evbetor.app.R
import com.umeng.analytics.MobclickAgent

class CommentActivity : AppCompatActivity() {

  companion object Launcher {

    fun start(context: Context, bookId: Int) {
      val intent = Intent(context, CommentActivity::class.java)
      intent.putExtra("book_id", bookId)
      context.startActivity(intent)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_comment)
    val bookId = intent.getIntExtra("book_id", 0)
    supportFragmentManager
      .beginTransaction()
      .replace(android.R.id.content, CommentFragment.newInstance(bookId))
      .commit()
  }

  override fun onPause() {
    super.onPause()
    MobclickAgent.onPause(this)
  }

  override fun onResume() {
    super.onResume()
    MobclickAgent.onResume(this)
  }
}
