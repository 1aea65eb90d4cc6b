/*
 * Shows one remote image as a gallery page. Callers set the URL, a tag and a click listener on the
 * fragment before its view is created. onCreateView inflates the layout and copies those values
 * onto the ImageView, then loads the image with a placeholder.
 */
package com.syvania.mobi.common.fragment.gallery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syvania.mobi.R;
import com.syvania.mobi.common.image.ImageLoader;

import java.io.Serializable;

public class GalleryFragment extends Fragment {

    ImageView ivContent;
    String url;
    Serializable tag;
    View.OnClickListener onClickListener;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gallery_item, container, false);

        initViews(view);

        return view;
    }

    /**
     * Reads url, tag and onClickListener only once, so setters called after the view exists no
     * longer affect it.
     */
    private void initViews(View parentView) {
        ivContent = (ImageView) parentView.findViewById(R.id.iv_content);
        // A click listener shared by several pages can read this tag back from the clicked view
        // with getTag().
        ivContent.setTag(tag);
        ivContent.setOnClickListener(onClickListener);

        ImageLoader.load(getActivity(), url, ivContent, R.drawable.placeholder);
    }

    public void setImage(String url) {
        this.url = url;
    }

    public ImageView getContentImageView() {
        return ivContent;
    }

    public String getUrl() {
        return url;
    }

    public void setTag(Serializable obj) {
        this.tag = obj;
    }

    public void setOnClickListener(View.OnClickListener l) {
        this.onClickListener = l;
    }
}
