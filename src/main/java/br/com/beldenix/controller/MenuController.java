/*
 * Builds and drives the main screen's navigation drawer. init reads the stored session and either
 * sends the user to sign-up or builds the drawer and fills its account header from the session. A
 * tap on a selectable item removes the current fragments and shows that item's screen in
 * fragment_container. The exit item instead asks for confirmation, then destroys the session and
 * logs out of Facebook. init creates mResult and mHeaderResult only when a session exists, so
 * setMenuItem, onSaveInstanceState, reloadHome and the toolbar methods need a successful init, and
 * setupToolbar also needs the toolbar from setupCustomToolbar.
 */
package br.com.beldenix.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import br.com.beldenix.R;
import br.com.beldenix.model.dao.SessionDao;
import br.com.beldenix.model.entity.Session;
import br.com.beldenix.view.activity.MainActivity;
import br.com.beldenix.view.activity.SignUpActivity;
import br.com.beldenix.view.fragment.ConfigFragment;
import br.com.beldenix.view.fragment.ContatoFragment;
import br.com.beldenix.view.fragment.HomeFragment;
import br.com.beldenix.view.fragment.MetodologiaNinjaFragment;
import br.com.beldenix.view.fragment.RestricaoMedicaFragment;
import br.com.beldenix.view.fragment.TermosFragment;

import com.facebook.login.LoginManager;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.holder.ImageHolder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.mikepenz.materialdrawer.util.AbstractDrawerImageLoader;
import com.mikepenz.materialdrawer.util.DrawerImageLoader;
import com.mikepenz.materialdrawer.util.RecyclerViewCacheUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MenuController {
	private static final String TAG = MenuController.class.getSimpleName();

	private MainActivity mActivity;
	private Session mSession;

	private IProfile mProfile = null;
	private AccountHeader mHeaderResult = null;
	/**
	 * Built drawer; it stays null when init finds no session, which is why onBackPressed checks it
	 * while the other methods use it directly.
	 */
	private Drawer mResult = null;
	private Toolbar mToolbar;

	/**
	 * Drawer item identifiers passed to withIdentifier when the items are built and matched in the
	 * click switch; they must stay distinct from each other and from the profile identifier 100.
	 */
	public static final int HOME_MENU_ITEM = 1;
	public static final int METODOLOGIA_MENU_ITEM = 2;
	public static final int RESTRICAO_MEDICA_MENU_ITEM = 3;
	public static final int TERMOS_MENU_ITEM = 4;
	public static final int CONTATO_MENU_ITEM = 5;
	public static final int CONFIG_MENU_ITEM = 6;
	public static final int EXIT_MENU_ITEM = 7;
	/**
	 * Identifier of the divider above the exit item, so loadMenuAccounts can remove the divider
	 * together with the exit item before adding both again.
	 */
	public static final int EXIT_DIVIDER_MENU_ITEM = 8;

	public MenuController(MainActivity activity) {
		this.mActivity = activity;
	}

	public Session getSession() {
		return mSession;
	}

	/**
	 * The drawer and then the header each add their own state to the bundle and return it; both
	 * must have been built by init, since with no session they stay null.
	 */
	public Bundle onSaveInstanceState(Bundle outState) {
		// add the values which need to be saved from the drawer to the bundle
		outState = mResult.saveInstanceState(outState);
		// add the values which need to be saved from the accountHeader to the bundle
		outState = mHeaderResult.saveInstanceState(outState);

		return outState;
	}

	/**
	 * Returns false when it used the back press to close an open drawer, and true when the caller
	 * should go on with its normal back handling.
	 */
	public boolean onBackPressed() {
		// handle the back press :D close the drawer first and if the drawer is closed close the activity
		if (mResult != null && mResult.isDrawerOpen()) {
			mResult.closeDrawer();
			return false;
		}
		return true;
	}

	/**
	 * The true argument fires the click listener, so the matching fragment is shown exactly as if
	 * the user had tapped the item.
	 */
	public void setMenuItem(int menuIdentifier) {
		mResult.setSelection(menuIdentifier, true);
	}

	public void init(Bundle savedInstanceState) {
		// A null session means no user is signed in.
		mSession = SessionDao.getInstance(mActivity).getSession();
		if (mSession == null) {
			/*
			 * In case of user Logout fire the SignUpActivity
			 */
			mActivity.startActivity(new Intent(mActivity, SignUpActivity.class));
			// Finishing keeps this screen off the back stack, so going back from sign-up does not
			// return to a drawer that was never built.
			mActivity.finish();
		} else {
			// The drawer and header must exist before loadMenuAccounts, which writes into both.
			setupNavigationDrawer(savedInstanceState);
			loadMenuAccounts();
		}
	}

	/**
	 * fill up the menu account items
	 */
	private void loadMenuAccounts() {
		// Clearing first leaves a single profile in the header even if this runs again.
		mHeaderResult.clear();

		// Removing the exit pair before re-adding it below keeps exactly one divider and exit item
		// at the bottom of the drawer.
		mResult.removeItem(EXIT_DIVIDER_MENU_ITEM);
		mResult.removeItem(EXIT_MENU_ITEM);

		mHeaderResult.setHeaderBackground(new ImageHolder(R.drawable.material_cover));
		// Identifier 100 keeps the profile clear of menu identifiers 1 to 8. The name is first and
		// last name joined by one space.
		mProfile = new ProfileDrawerItem().withName(mSession.getFirstName() + " " + mSession.getLastName())
				.withSelectedColorRes(R.color.colorAccent).withIdentifier(100).withSelectable(false);

		// Only a non-blank picture URI becomes the icon; it is loaded through the Picasso-backed
		// DrawerImageLoader set up in setupNavigationDrawer.
		if (mSession.getProfilePicture() != null && mSession.getProfilePicture().trim().length() > 0) {
			mProfile.withIcon(Uri.parse(mSession.getProfilePicture()));
		}
		// A missing or blank email leaves the header without an email line.
		if (mSession.getEmail() != null && mSession.getEmail().trim().length() > 0) {
			mProfile.withEmail(mSession.getEmail());
		}

		// Added after the screen items so exit sits last. Because exit is not selectable, a tap
		// runs the listener without clearing fragments.
		mResult.addItems(
				new DividerDrawerItem().withIdentifier(EXIT_DIVIDER_MENU_ITEM),
				new PrimaryDrawerItem().withName("Sair").withIdentifier(EXIT_MENU_ITEM).withSelectable(false));

		mHeaderResult.setActiveProfile(mProfile);
	}

	/**
	 * General setup of the navigation drawer
	 */
	private void setupNavigationDrawer(Bundle savedInstanceState) {
		// set the images-loader
		DrawerImageLoader.init(new AbstractDrawerImageLoader() {
			@Override
			public void set(ImageView imageView, Uri uri, Drawable placeholder) {
				// Every drawer image URI is loaded through Picasso with the drawer's placeholder;
				// cancel drops any pending Picasso request for that view so a late image does not
				// land in it.
				Picasso.with(mActivity).load(uri).placeholder(placeholder).into(imageView);
			}

			@Override
			public void cancel(ImageView imageView) {
				Picasso.with(mActivity).cancelRequest(imageView);
			}
		});

		// Create the AccountHeader
		AccountHeaderBuilder ab = new AccountHeaderBuilder();
		// Hiding the current profile from the list and disabling the selection list leaves the
		// header showing only the session profile, with no account switching; withSavedInstance
		// restores its state after recreation.
		ab.withActivity(mActivity).withHeaderBackground(R.drawable.material_cover)
																 .withCurrentProfileHiddenInList(true)
																 .withSelectionListEnabled(false)
																 .withSavedInstance(savedInstanceState);
		mHeaderResult = ab.build();

		DrawerBuilder db = new DrawerBuilder();
		// The true argument keeps the account header sticky at the top instead of scrolling with
		// the items.
		db.withActivity(mActivity).withTranslucentStatusBar(false).withActionBarDrawerToggle(true)
											   						   .withAccountHeader(mHeaderResult, true);

		// The divider after Home has no identifier, so the click switch matches only the numbered
		// screen items.
		db.addDrawerItems(
				new PrimaryDrawerItem().withName("Home").withIcon(GoogleMaterial.Icon.gmd_home).withIdentifier(HOME_MENU_ITEM).withSelectable(true).withEnabled(true),
				new DividerDrawerItem(),
				new PrimaryDrawerItem().withName("Metodologia Ninja").withIcon(GoogleMaterial.Icon.gmd_insert_drive_file).withIdentifier(METODOLOGIA_MENU_ITEM).withSelectable(true),
				new PrimaryDrawerItem().withName("Restrição Médica").withIcon(GoogleMaterial.Icon.gmd_local_hospital).withIdentifier(RESTRICAO_MEDICA_MENU_ITEM).withSelectable(true),
				new PrimaryDrawerItem().withName("Termos de Uso").withIcon(GoogleMaterial.Icon.gmd_lock).withIdentifier(TERMOS_MENU_ITEM).withSelectable(true),
				new PrimaryDrawerItem().withName("Contato").withIcon(GoogleMaterial.Icon.gmd_mail).withIdentifier(CONTATO_MENU_ITEM).withSelectable(true),
				new PrimaryDrawerItem().withName("Configurações").withIcon(GoogleMaterial.Icon.gmd_settings).withIdentifier(CONFIG_MENU_ITEM).withSelectable(true));

		db.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
			@Override
			public boolean onItemClick(final View view, int position, IDrawerItem drawerItem) {

				// do something with the clicked item :D
				if (drawerItem != null) {
					Intent intent = null;
					boolean shouldStart = false;
					// Only selectable items, the screen entries, clear the container. The exit
					// item skips this, so the current screen stays if logout is cancelled.
					if (drawerItem.isSelectable()) {
						List<Fragment> frags = mActivity.getSupportFragmentManager().getFragments();
						if (frags != null) {
							for (Fragment f : frags) {
								if (f != null) {
									// Each removal is its own committed transaction, queued ahead
									// of the replace further down.
									mActivity.getSupportFragmentManager().beginTransaction().remove(f).commit();
								}
							}
						}
						// Pops until at most 6 back-stack entries remain; with 9 entries three
						// immediate pops run and 6 are left.
						while (mActivity.getSupportFragmentManager().getBackStackEntryCount() > 6) {
							mActivity.getSupportFragmentManager().popBackStackImmediate();
						}
					}

					System.gc();

					// Each screen replaces whatever is in fragment_container without adding to the
					// back stack.
					switch (drawerItem.getIdentifier()) {
						case HOME_MENU_ITEM:
							mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, HomeFragment.newInstance()).commit();
							break;
						case METODOLOGIA_MENU_ITEM:
							mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, MetodologiaNinjaFragment.newInstance()).commit();
							break;
						case RESTRICAO_MEDICA_MENU_ITEM:
							mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, RestricaoMedicaFragment.newInstance()).commit();
							break;
						case TERMOS_MENU_ITEM:
							mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, TermosFragment.newInstance()).commit();
							break;
						case CONTATO_MENU_ITEM:
							mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, ContatoFragment.newInstance()).commit();
							break;
						case CONFIG_MENU_ITEM:
							mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, ConfigFragment.newInstance()).commit();
							break;
						case EXIT_MENU_ITEM:
							showConfirmLogout();
							break;
						default:
					}
					if (shouldStart) {
						mActivity.startActivity(intent);
					}
				}
				// Returning false lets the drawer continue its default handling, which closes it
				// after the click.
				return false;
			}
		});

		// On recreation this restores the drawer's selection and state, which is why the initial
		// Home selection below runs only for a fresh start.
		db.withSavedInstance(savedInstanceState);
		db.withShowDrawerOnFirstLaunch(true);

		//build the drawer
		mResult = db.build();

		//cache two drawer item views
		RecyclerViewCacheUtil.getInstance().withCacheSize(2).init(mResult);

		//only set the active selection if we do not recreate the activity
		if (savedInstanceState == null) {
			// set the selection to the item with the identifier 1
			mResult.setSelection(HOME_MENU_ITEM, true);
		}
	}

	/**
	 * Marks Home as selected without firing the listener, then removes all fragments and shows a
	 * new Home; unlike a drawer tap it does not trim the back stack.
	 */
	public void reloadHome(){
		mResult.setSelection(HOME_MENU_ITEM, false);
		List<Fragment> frags = mActivity.getSupportFragmentManager().getFragments();
		if (frags != null) {
			for (Fragment f : frags) {
				if (f != null) {
					mActivity.getSupportFragmentManager().beginTransaction().remove(f).commit();
				}
			}
		}
		mActivity.getSupportFragmentManager().beginTransaction().replace(
				R.id.fragment_container, HomeFragment.newInstance()).commit();
	}

	/**
	 * Needs mToolbar set by setupCustomToolbar and the drawer built by init, otherwise the calls
	 * on them fail.
	 */
	public void setupToolbar() {
		mActivity.setSupportActionBar(mToolbar);
		mResult.setToolbar(mActivity, mToolbar);
		ActionBar actionBar = mActivity.getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setDisplayUseLogoEnabled(false);
			actionBar.setHomeButtonEnabled(false);
			actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
		}
		// The toggle is synced first and its drawer indicator then switched off, so the white menu
		// icon set as the up indicator is shown in place of the animated toggle icon.
		mResult.getActionBarDrawerToggle().syncState();
		mResult.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
		mResult.getActionBarDrawerToggle().setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
		mToolbar.setNavigationContentDescription("Menu");
		mActivity.invalidateOptionsMenu();
	}

	/**
	 * The field must be set before setupToolbar, which reads the toolbar only from mToolbar.
	 */
	public void setupCustomToolbar(Toolbar toolbar) {
		mToolbar = toolbar;
		setupToolbar();
	}

	/**
	 * Cancel only dismisses the dialog; confirming runs the logout steps.
	 */
	private void showConfirmLogout() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);

		alertDialogBuilder.setTitle("Fazer Logoff");
		alertDialogBuilder.setMessage("Deseja realmente sair do aplicativo Treino Ninja?");

		alertDialogBuilder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

			}
		});
		alertDialogBuilder.setPositiveButton("Sair", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				try {
					// Runs in order: the local session is destroyed, the Facebook login cleared,
					// sign-up started and this activity finished; an exception at any step is
					// logged and the later steps are skipped.
					SessionDao.getInstance(mActivity).destroySession();
					LoginManager.getInstance().logOut();

					mActivity.startActivity(new Intent(mActivity, SignUpActivity.class));

					mActivity.finish();
				} catch (Exception e) {
					Log.e(TAG, e.getMessage(), e);
				}
			}
		});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
}
