/*
 * Retry handler that asks RecipeActivity to load its recipe again, with no other view changes.
 */
package com.prinodor.yuer.activity;

import android.view.View;

final class RecipeRetryListener implements View.OnClickListener {
    final RecipeActivity activity;

    RecipeRetryListener(RecipeActivity recipeactivity) {
        this.activity = recipeactivity;
    }

    public final void onClick(View v) {
        this.activity.loadRecipe();
    }
}
