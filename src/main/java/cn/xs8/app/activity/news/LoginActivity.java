package cn.xs8.app.activity.news;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import cn.xs8.app.activity.news.Iinterface.ExternalLoginListener;
import cn.xs8.app.activity.news.fragment.Xs8_News_LoginFragment;

/**
 * The log-in page on its own, opened from screens outside the main tabs; it closes once the user
 * has logged in.
 */
public class LoginActivity extends FragmentActivity implements ExternalLoginListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(android.R.id.content, new Xs8_News_LoginFragment()).commit();
		}
	}

	@Override
	public void externalLoginCallback() {
		finish();
	}
}
