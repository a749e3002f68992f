/*
 * Binds ColumnViewHolder's six views by id: avatar, title, time, check, content and author name.
 * findRequiredView fails at once, naming the field in its message, if the layout lacks any of
 * these ids. reset sets every field back to null.
 */
package com.dx168.efsmobile.home.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.dx168.efsmobile.R;

public class ColumnAdapter$ColumnViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.dx168.efsmobile.home.adapter.ColumnAdapter.ColumnViewHolder target, Object source) {
    View view;
    // Each lookup is followed by a cast, so a view whose type differs from the field's type fails
    // here as well.
    view = finder.findRequiredView(source, R.id.civ_avatar, "field 'avatar'");
    target.avatar = (de.hdodenhof.circleimageview.CircleImageView) view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'title'");
    target.title = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_time, "field 'time'");
    target.time = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_check, "field 'check'");
    target.check = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_content, "field 'content'");
    target.content = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'authorName'");
    target.authorName = (android.widget.TextView) view;
  }

  /**
   * Clears only the field references; it does not touch the views themselves.
   */
  public static void reset(com.dx168.efsmobile.home.adapter.ColumnAdapter.ColumnViewHolder target) {
    target.avatar = null;
    target.title = null;
    target.time = null;
    target.check = null;
    target.content = null;
    target.authorName = null;
  }
}
