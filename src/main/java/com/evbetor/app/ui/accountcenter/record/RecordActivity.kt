/*
 * Shows one of three record lists, chosen by the int extra "recordType": chapter subscriptions for
 * one book, book packages or rewards. The companion start methods write that type, plus "bookId"
 * for subscriptions, into the Intent. onCreate inflates the layout, then sets up the toolbar and
 * the fragment, both of which read the same extra. Analytics pause and resume are reported as on
 * the other screens.
 */
package com.evbetor.app.ui.accountcenter.record

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import com.evbetor.app.R
import com.evbetor.app.ui.accountcenter.record.bookpackage.BookPackageFragment
import com.evbetor.app.ui.accountcenter.record.reward.RewardFragment
import com.evbetor.app.ui.accountcenter.record.subscribe.ChapterSubscribeFragment
import com.umeng.analytics.MobclickAgent

class RecordActivity : AppCompatActivity() {

    companion object {

        /**
         * Values of the "recordType" extra; setupFragment and setupToolbar compare against these.
         */
        val SUBSCRIBE_TYPE = 3
        val BOOK_PACKAGE_TYPE = 1
        val REWARD_TYPE = 2

        /**
         * Lets Java callers write RecordActivity.startSubscribe(...) without going through
         * Companion.
         */
        @JvmStatic
        fun startSubscribe(context: Context, bookId: String) {
            val intent = Intent(context, RecordActivity::class.java)
            intent.putExtra("recordType", SUBSCRIBE_TYPE)
            intent.putExtra("bookId", bookId)
            context.startActivity(intent)
        }

        fun startBookPackage(context: Context) {
            val intent = Intent(context, RecordActivity::class.java)
            intent.putExtra("recordType", RecordActivity.BOOK_PACKAGE_TYPE)
            context.startActivity(intent)

        }

        fun startReward(context: Context) {
            val intent = Intent(context, RecordActivity::class.java)
            intent.putExtra("recordType", RecordActivity.REWARD_TYPE)
            context.startActivity(intent)
        }
    }
    private fun setupFragment() {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // A missing extra reads as -1, which matches no type; the empty transaction still commits,
        // leaving the container empty.
        val recordType = intent.getIntExtra("recordType", -1)
        if (recordType == SUBSCRIBE_TYPE) {
            val customFragment = ChapterSubscribeFragment()
            val bundle = Bundle()
            // The book id is forwarded under the same key. getStringExtra yields null if the
            // caller supplied none.
            bundle.putString("bookId", intent.getStringExtra("bookId"))
            customFragment.arguments = bundle
            // replace without addToBackStack keeps one fragment in the container, so back exits
            // the activity.
            fragmentTransaction.replace(R.id.container, customFragment)
        } else if (recordType == BOOK_PACKAGE_TYPE) {
            val bookPackageFragment = BookPackageFragment()
            fragmentTransaction.replace(R.id.container, bookPackageFragment)
        } else if (recordType == REWARD_TYPE) {
            val rewardFragment = RewardFragment()
            fragmentTransaction.replace(R.id.container, rewardFragment)
        }
        fragmentTransaction.commit()


    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar))
        val actionBar = supportActionBar
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            // Reads the extra again with the same -1 default; an unmatched type leaves the title
            // as it was.
            val recordType = intent.getIntExtra("recordType", -1)
            if (recordType == BOOK_PACKAGE_TYPE) {
                actionBar.title = ""
            } else if (recordType == REWARD_TYPE) {
                actionBar.title = ""
            } else if (recordType == SUBSCRIBE_TYPE) {
                actionBar.title = ""
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_subscribe)
        setupToolbar()
        // The toolbar is set before the fragment is attached, following the same order as
        // NickNameActivity.
        setupFragment()
    }


    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            // The up arrow calls onBackPressed, which finishes the activity because no fragment
            // was added to the back stack.
            android.R.id.home -> onBackPressed()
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


}
