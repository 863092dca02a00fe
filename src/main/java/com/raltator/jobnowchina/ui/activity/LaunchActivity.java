/*
 * Shows a swipeable intro. The activity hosts one LaunchFragment in the content container, and
 * that fragment builds a ViewPager with two image pages followed by an entry page whose button
 * removes the intro and notifies an optional Listener. The page fragments are created once in
 * onCreateView and handed to a FragmentPagerAdapter on the fragment's child manager. Each page
 * gets its setup from fields set by chained setters, not from arguments, so that setup is not part
 * of the saved state.
 */
package com.raltator.jobnowchina.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class LaunchActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_fragment);
		
		// A recreated activity gets its fragment back from the saved state.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LaunchFragment()).commit();
	}

	/**
	 * The activity creates LaunchFragment with the no-argument constructor, so no Listener is
	 * attached there; only the other constructor sets one.
	 */
	public interface Listener {
		public void enterHome();
	}
	
	public static class LaunchFragment extends BaseFragment {
		
		Listener listener;
		
		/**
		 * The framework needs this empty constructor to recreate the fragment, and the listener is
		 * then null.
		 */
		public LaunchFragment() {}
		
		public LaunchFragment(Listener enter) {
			this.listener = enter;
		}

		@Override
		protected int getLayoutId() {
			return R.layout.activity_launch;
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View root = super.onCreateView(inflater, container, savedInstanceState);
			ViewGroup c = (ViewGroup)root.findViewById(R.id.container);
			ViewPager v = new ViewPager(getContext());
			// The adapter names and places its page fragments using the pager's id, so the pager
			// must have one.
			v.setId(R.id.view);
			// -1 is MATCH_PARENT for both width and height.
			c.addView(v, -1, -1);
			List<Fragment> frags = new ArrayList<Fragment>();
			frags.add(new PhotoFragment().resId(R.drawable.l1));
			frags.add(new PhotoFragment().resId(R.drawable.l2));
			frags.add(new EntryFragment().onEntry(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null)
						listener.enterHome();
					// Removes the whole intro fragment from the manager that added it, after
					// notifying the listener if there is one.
					getFragmentManager().beginTransaction().remove(LaunchFragment.this).commit();
				}
			}));
			// The child manager is used because the pages live inside this fragment.
			v.setAdapter(new MyPageAdapter(getChildFragmentManager(), frags));
			v.setCurrentItem(0);
			return root;
		}
	}
	
	/**
	 * Serves a fixed list, so getItem returns the same instances instead of new ones.
	 */
	static class MyPageAdapter extends FragmentPagerAdapter {

		public MyPageAdapter(FragmentManager fm, List<Fragment> frags) {
			super(fm);
			this.mFrags = frags;
		}

		@Override
		public int getCount() {
			return mFrags.size();
		}

		@Override
		public Fragment getItem(int position) {
			return mFrags.get(position);
		}
		
		List<Fragment> mFrags;
	}
	
	public static class PhotoFragment extends Fragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View root = inflater.inflate(R.layout.fragment_photo, container, false);
			ImageView iv = (ImageView)root.findViewById(R.id.imageView);
			// resId() must have been called before the view is created, since nothing else sets
			// the field.
			iv.setImageResource(resId);
			return root;
		}
		
		public PhotoFragment resId(int res) {
			this.resId = res;
			return this;
		}

		int resId;
	}
	
	public static class EntryFragment extends Fragment implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The field is not restored after recreation; the restored page then removes the launch
			// fragment that holds it, as the listener set by onEntry does.
			if (clickListener != null)
				this.clickListener.onClick(v);
			else
				getParentFragment().getFragmentManager().beginTransaction().remove(getParentFragment()).commit();
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View root = inflater.inflate(R.layout.fragment_app_entry, container, false);
			// The fragment handles the button itself, and onClick delegates to the listener or
			// removes the parent.
			root.findViewById(R.id.button).setOnClickListener(this);
			ImageView iv = (ImageView)root.findViewById(R.id.imageView);
			iv.setImageResource(R.drawable.l3);
			return root;
		}
		
		/**
		 * Returns this so the call can be chained onto the constructor.
		 */
		public EntryFragment onEntry(View.OnClickListener listener) {
			this.clickListener = listener;
			return this;
		}
		
		@Override
		public void onResume() {
			super.onResume();

		}

		private View.OnClickListener clickListener;
	}
	
}
