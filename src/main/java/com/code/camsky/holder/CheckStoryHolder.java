/*
 * Binds a StoryBean to one grid cell. An add cell shows its label and no image. Any other cell
 * hides the label and has Glide load the story's path into the cover, showing bg_story_cell until
 * the load is done.
 */
package com.code.camsky.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.code.camsky.R;
import com.code.camsky.bean.StoryBean;
import com.code.camsky.widget.easyrecyclerview.adapter.BaseViewHolder;

import java.io.File;

/** One cell of the story grid: the "add" cell (type 1) or a story video showing its first frame. */
public class CheckStoryHolder extends BaseViewHolder<StoryBean> {
    private final ImageView storyCover;
    private final TextView storyAdd;

    public CheckStoryHolder(ViewGroup parent) {
        super(parent, R.layout.item_check_story);
        storyCover = $(R.id.story_cover_iv);
        storyAdd = $(R.id.story_add_tv);
    }

    @Override
    public void setData(StoryBean data) {
        super.setData(data);
        // Holders are recycled, so the add branch clears the cover; otherwise an add cell could
        // keep the image of the story it showed before.
        if (data.getType() == StoryBean.ADD) {
            storyAdd.setVisibility(View.VISIBLE);
            storyCover.setImageDrawable(null);
        } else {
            storyAdd.setVisibility(View.GONE);
            String path = data.getPath();
            // A path beginning with "/" is loaded as a local File; any other string is handed to
            // Glide as it is.
            Object source = path.startsWith("/") ? new File(path) : path;
            Glide.with(getContext()).load(source).placeholder(R.drawable.bg_story_cell).into(storyCover);
        }
    }
}
