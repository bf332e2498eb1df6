/*
 * Shows the bookshelf manager screen by putting a new BookshelfManagerFragment into the activity's
 * content container, tagged with the fragment's simple class name; start launches it from any
 * context.
 */
package com.evbetor.app.ui.bookshelf.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

public class BookshelfManagerActivity extends AppCompatActivity {

  public static void start(Context context) {
    context.startActivity(new Intent(context, BookshelfManagerActivity.class));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getSupportFragmentManager()
        .beginTransaction()
        .replace(
            android.R.id.content,
            BookshelfManagerFragment.newInstance(),
            BookshelfManagerFragment.class.getSimpleName())
        .commit();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Returns true for every item, so all option clicks are consumed here; only home closes the
    // screen.
    if (item.getItemId() == android.R.id.home) {
      finish();
    }
    return true;
  }
}
