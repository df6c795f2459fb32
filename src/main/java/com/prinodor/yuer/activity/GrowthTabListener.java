/*
 * When a radio button is checked, switches GrowthGuideActivity's tab host to the article, recipe
 * or game tab and logs a statistics event for that tab. Any other id is ignored.
 */
package com.prinodor.yuer.activity;

import android.widget.RadioGroup;

import com.stats.agent.StatAgent;
import com.prinodor.yuer.R;

final class GrowthTabListener implements
      android.widget.RadioGroup.OnCheckedChangeListener {

   final GrowthGuideActivity activity;

   GrowthTabListener(GrowthGuideActivity growthguideactivity) {
      activity = growthguideactivity;
   }

   public final void onCheckedChanged(RadioGroup radiogroup, int checkedId) {
      switch (checkedId) {
      default:
         break;

      case R.id.growth_article_r:
         StatAgent.onEvent(activity, "fayu_artical");
         // These tags must match the ones given when the tabs were created in the tab host.
         activity.tabHost.setCurrentTabByTag("ARTICLE");
         break;

      case R.id.growth_repice_r:
         StatAgent.onEvent(activity, "fayu_shipu");
         activity.tabHost.setCurrentTabByTag("RECIPE");
         break;

      case R.id.growth_game_r:
         StatAgent.onEvent(activity, "fayu_game");
         activity.tabHost.setCurrentTabByTag("GAME");
         break;
      }
   }
}
