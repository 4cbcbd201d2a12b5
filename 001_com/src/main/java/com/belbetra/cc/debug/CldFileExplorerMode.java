/*
 * Builds its whole UI in code during onCreate: a path label above a ListView backed by an
 * ArrayAdapter of entry names. showDir is the only place that changes mCurDir and refills the
 * adapter, and the click handler maps a tapped name back to a File under mCurDir. onCreateView
 * hands back the prebuilt container, first detaching it from any earlier parent so it can be
 * attached again.
 */
package com.belbetra.cc.debug;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belbetra.cc.scene.frame.HMIModuleFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Engineering mode's file browser: lists the directory given as extra "extra_path" (the app's data
 * directory); a directory is opened by a click, ".." goes up.
 */
public class CldFileExplorerMode extends HMIModuleFragment {

	public static final String EXTRA_PATH = "extra_path";
	private static final String PARENT = "..";

	private Context mContext;
	private LinearLayout mContainer;
	private TextView mPathView;
	private ListView mListView;
	private ArrayAdapter<String> mAdapter;
	/**
	 * Start directory; showDir leaves out the ".." row here, so the list offers no way above it.
	 */
	private File mRoot;
	private File mCurDir;

	@Override
	public void initModule() {
	}

	@Override
	public String getSceneName() {
		return "FileExplorer";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getContext();
		mContainer = new LinearLayout(mContext);
		mContainer.setOrientation(LinearLayout.VERTICAL);
		mContainer.setBackgroundColor(Color.BLACK);
		mPathView = new TextView(mContext);
		mPathView.setTextColor(Color.WHITE);
		mContainer.addView(mPathView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		mListView = new ListView(mContext);
		mAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1,
				new ArrayList<String>());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String name = mAdapter.getItem(position);
				if (PARENT.equals(name)) {
					// getParentFile is null at the file system root, and showDir then returns
					// without changing anything.
					showDir(mCurDir.getParentFile());
				} else {
					// Directory rows are plain names, so new File(mCurDir, name) finds them; file
					// rows carry a size suffix and are never opened.
					File file = new File(mCurDir, name);
					if (file.isDirectory()) {
						showDir(file);
					}
				}
			}
		});
		mContainer.addView(mListView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		String path = getIntent() != null ? getIntent().getStringExtra(EXTRA_PATH) : null;
		// Without the extra, browsing starts at the file system root.
		mRoot = new File(path != null ? path : "/");
		showDir(mRoot);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The same container is reused each time the view is recreated, and a View can have only
		// one parent, so it is removed from the old one first.
		ViewParent parent = mContainer.getParent();
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(mContainer);
		}
		return mContainer;
	}

	/** Lists dir: ".." first (except at the start directory), then directories, then files. */
	private void showDir(File dir) {
		if (dir == null) {
			return;
		}
		mCurDir = dir;
		mPathView.setText(dir.getAbsolutePath());
		List<String> names = new ArrayList<String>();
		if (!dir.equals(mRoot) && dir.getParentFile() != null) {
			names.add(PARENT);
		}
		File[] files = dir.listFiles();
		if (files != null) {
			// File sorts by path, so entries come out in name order within the directory, with
			// directories listed before files.
			Arrays.sort(files);
			for (File f : files) {
				if (f.isDirectory()) {
					names.add(f.getName());
				}
			}
			for (File f : files) {
				if (!f.isDirectory()) {
					// Each file shows its length in bytes, as in "log.txt  (2048)".
					names.add(f.getName() + "  (" + f.length() + ")");
				}
			}
		}
		mAdapter.clear();
		mAdapter.addAll(names);
		mAdapter.notifyDataSetChanged();
	}
}
