/*
 * Builds the tabbed ranking screen: a toolbar, a TabLayout tied to a ViewPager, and a
 * RankingPagerAdapter of child fragments. A RankingTypePresenter is started when the view is
 * inflated and stopped when it is destroyed. Its rankingTypes stream, observed on the main thread,
 * hands each type list to the pager adapter, so the tabs appear once the types arrive.
 */
package com.evbetor.app.ui.ranking

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evbetor.app.R
import com.evbetor.app.data.RepositoryProvider
import com.evbetor.app.data.pojo.RankingType
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotterknife.bindView

class RankingTabFragment : Fragment() {

  private val mViewTypeList: TabLayout by bindView(R.id.ranking_type_tab)
  private val mViewPager: ViewPager by bindView(R.id.ranking_type_pager)
  private val mViewToolbar: Toolbar by bindView(com.yanqingba.app.R.id.toolbar)

  private val mPresenter by lazy {
    RankingTypePresenter(RepositoryProvider.getRepository(context))
  }

  private val mDisposables = CompositeDisposable()
  private val mRankingAdapter by lazy {
    // Uses childFragmentManager so the page fragments are nested inside this fragment.
    RankingPagerAdapter(childFragmentManager)
  }

  override fun onCreateView(
      inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    val view = inflater.inflate(R.layout.ranking_frag, container, false)
    mPresenter.start()
    return view
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    subscribeRankingTypes()
    setupToolbarAndTabs()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    mPresenter.stop()
    mDisposables.clear()
  }

  private fun setupToolbarAndTabs() {
    mViewToolbar.title = "排行榜"
    mViewToolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp)
    // The back arrow finishes the host activity, running any exit transition first.
    mViewToolbar.setNavigationOnClickListener { _ -> android.support.v4.app.ActivityCompat.finishAfterTransition(activity!!) }
    // With autoRefresh set to true, the tabs follow later adapter changes, so attaching the
    // adapter on the next line and setting types afterwards still fills them in.
    mViewTypeList.setupWithViewPager(mViewPager, true)
    mViewPager.adapter = mRankingAdapter
  }

  private fun subscribeRankingTypes() {
    val disposable = mPresenter.rankingTypes.observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::setupPager)
    mDisposables.add(disposable)
  }

  private fun setupPager(types: List<RankingType>) {
    mRankingAdapter.setTypes(types)
  }

  companion object RankingTabFactory {
    fun newInstance(): Fragment {
      return RankingTabFragment()
    }
  }
}
