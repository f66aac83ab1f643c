/*
 * Fetches the user's bonus list and, if it has entries, shows a card-flip dialog in which the user
 * taps cards to reveal bonuses. A TYPE value picks the mode: GET_BOUNS_INFO posts to the info
 * endpoint and opens the dialog from the parsed list, while any other mode posts to HTTP_GET_BOUNS
 * and ignores the reply. The static dlg is shared by all instances so that a new info request and
 * a second dialog are skipped while one is showing. When the last selectable card is flipped, the
 * dialog starts a GET_GOUNS task itself.
 */
package com.lanlarel.network;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.animation.Rotate3dAnimation;
import com.lanlarel.bean.Bouns;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.utils.BitmapManager;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.StringUtils;
import com.lanlarel.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BounsGetAsy extends LoadingDialog<TYPE, ResponseResult>
{
	/**
	 * Static, so executeAsy and doStuffWithResult in any instance can see whether a bonus dialog
	 * is still on screen.
	 */
	static Dialog dlg;

	TYPE mType = TYPE.GET_BOUNS_INFO;

	public BounsGetAsy(Context context)
	{
		super( context, false );
		mType = TYPE.GET_BOUNS_INFO;
	}
	
	public BounsGetAsy(Context context, TYPE type)
	{
		super( context, false );
		mType = type;
	}

	@Override
	public void doStuffWithResult( ResponseResult rr )
	{
		// Only info mode acts on the reply. The dialog opens only when none is showing and the
		// parsed list has at least one entry.
		if ( rr.getSuccess() >= 1 )
		{
			if ( mType == TYPE.GET_BOUNS_INFO )
			{
				List<Bouns> bounsList = JsonUtils.parseBouns( rr.getResult() );
				if ( dlg == null || !dlg.isShowing() )
				{
					if ( bounsList != null && bounsList.size() > 0 )
					{
						dlg = showBounsDialog( bounsList );
					}
				}
			}
		}
	}



	@Override
	public ResponseResult doInBackground( TYPE... params )
	{
		ResponseResult result = null;
		// The request map is built here from session values, so execute is given only the mode.
		Map<String, Object> arg = new HashMap<String, Object>();
		arg.put("UserId", ApplicationContext.getUserId_2());
		arg.put("LoginCode", ApplicationContext.getLoginCode());
		arg.put("Lang", ApiClient.getLanguage());
		try {
            // params[0], not mType, selects the endpoint; executeAsy passes mType, so the two
            // agree.
            result = ApiClient._post(mContext, params[0] == TYPE.GET_BOUNS_INFO ? ApiClient.HTTP_GET_BOUNS_INFO
                    : ApiClient.HTTP_GET_BOUNS, arg, null);
        } catch (AppException e) {
			e.printStackTrace();
		}
		System.out.println("获取奖励。。。。。。。。。。。。" + result);
		return result;
	}
	
	
	public void executeAsy(){
		// Info requests are skipped while a dialog is showing, but other modes always run. For
		// example, the GET_GOUNS task started from inside the open dialog still executes.
		if( dlg == null || !dlg.isShowing() || (mType != TYPE.GET_BOUNS_INFO)){
			execute( mType );
		}
	}



	public Dialog showBounsDialog( final List<Bouns> bounsList )
	{
		// Entries with status "1". Its size is the number of cards the user may flip, and each
		// click removes one entry.
		final List<Bouns> selectBouns = getSelectBouns( bounsList );
		// This local dialog shadows the static field; doStuffWithResult stores the returned dialog
		// in that field.
		final Dialog dlg = new Dialog( mContext, R.style.MMTheme_Scale );
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		ViewGroup viewGroup = (ViewGroup) inflater.inflate( R.layout.bouns_dialog, null );
		GridView gridView = (GridView) viewGroup.findViewById( R.id.bouns_grid );
		final BounsAdapter bounsAdapter = new BounsAdapter( mContext, bounsList );
		gridView.setAdapter( bounsAdapter );
		dlg.setContentView( viewGroup );
		final ImageView bounsOne = (ImageView) viewGroup.findViewById( R.id.bouns_one_iv );
		final ImageView bounsTwo = (ImageView) viewGroup.findViewById( R.id.bouns_two_iv );
		final ImageView bounsThree = (ImageView) viewGroup.findViewById( R.id.bouns_three_iv );
		dlg.setCancelable( false );

		// Bound to the creating thread's looper. After the last flip it waits 300 ms, then makes
		// the adapter redraw every cell with the reveal animation.
		final Handler handler = new Handler()
		{
			public void handleMessage( Message msg )
			{
				super.handleMessage( msg );
				try
				{
					Thread.sleep( 300 );
				}
				catch ( InterruptedException e )
				{
					e.printStackTrace();
				}
				bounsAdapter.setShowAni( true );
				bounsAdapter.notifyDataSetChanged();
			}
		};

		// The three header icons show how many cards can be picked. With one selectable entry the
		// second and third turn gray, and with two only the third does; any other count leaves
		// them unchanged.
		switch ( selectBouns.size() )
		{
		case 1:
			bounsTwo.setImageResource( R.drawable.bouns_gray );
			bounsThree.setImageResource( R.drawable.bouns_gray );
			break;
		case 2:
			bounsThree.setImageResource( R.drawable.bouns_gray );
			break;

		default:
			break;
		}

		viewGroup.findViewById( R.id.sure_bt ).setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				dlg.dismiss();
			}
		} );

		gridView.setOnItemClickListener( new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick( AdapterView<?> parent, final View view, final int position, long id )
			{
				// Once every selectable entry has been used, further taps do nothing.
				if ( selectBouns.size() != 0 )
				{
					// Moves the next selectable entry into the tapped slot and puts the tapped
					// entry where that one was, so a tap anywhere reveals a selectable bonus.
					// Example: [A,B,C] with only C selectable and a tap on position 0 gives
					// bouns1=C, bouns2=A, index=2, and the list becomes [C,B,A].
					Bouns bouns1 = selectBouns.remove( 0 );
					final Bouns bouns2 = bounsList.get( position );
					int index = bounsList.indexOf( bouns1 );
					bounsList.set( position, bouns1 );
					bounsList.set( index, bouns2 );
					final ImageView imageView = (ImageView) view.findViewById( R.id.bouns_iv );
					// Flips the tapped cell 180 degrees about its centre over 300 ms. The face is
					// filled in only when the animation ends.
					Rotate3dAnimation rotate3dAnimation = new Rotate3dAnimation( 0, 180, view.getWidth() / 2.0f, view.getHeight() / 2.0f, 1.0f, false );
					rotate3dAnimation.setDuration( 300 );
					view.startAnimation( rotate3dAnimation );
					rotate3dAnimation.setAnimationListener( new Animation.AnimationListener()
					{
						@Override
						public void onAnimationStart( Animation animation )
						{
						}

						@Override
						public void onAnimationRepeat( Animation animation )
						{
						}

						@Override
						public void onAnimationEnd( Animation animation )
						{
							( (ImageView) view.findViewById( R.id.bouns_back_id ) ).setImageResource( R.drawable.bouns_select_back );
							// After the swap, this is the selectable entry that was moved into the
							// tapped slot.
							Bouns bouns3 = bounsList.get( position );
							if ( bouns3.getType().equals( "bonus_money" ) )
							{
								imageView.setImageResource( R.drawable.money );
							}
							else if ( bouns3.getType().equals( "bonus_yb" ) )
							{
								imageView.setImageResource( R.drawable.yb );

							}
							else if ( !StringUtils.isEmpty( bouns3.getItemImage() ) && !bouns3.getType().equals( "bonus_set" ) )
							{
								BitmapManager.loadBitmap( Utils.getShopImageUrl( bouns3.getItemImage() ), imageView );
								System.out.println( "bonus__image__" + Utils.getShopImageUrl( bouns3.getItemImage() ) );
							}
							TextView numTv = (TextView) view.findViewById( R.id.num_tv );
							// A gift set shows name x count instead of an image. Other types show
							// the count only when it is above 1: "3" shows 3, and "1" leaves the
							// text as it was.
							if ( bouns3.getType().equals( "bonus_set" ) )// 礼包
							{
								numTv.setText( bouns3.getItemName() + "x" + bouns3.getNumber() );
								imageView.setVisibility( View.GONE );
								numTv.setVisibility( View.VISIBLE );
							}
							else
							// 其他
							{
								if ( Integer.parseInt( bouns3.getNumber() ) > 1 )
								{
									numTv.setText( bouns3.getNumber() );
									numTv.setVisibility( View.VISIBLE );
								}
							}

							// After the last flip, the rest of the grid is animated, a GET_GOUNS
							// request starts, and the confirm button is shown while page_rl is
							// hidden. Because the dialog is not cancellable, that button is the
							// way to close it.
							if ( selectBouns.size() == 0 )
							{
								handler.sendEmptyMessage( 1 );
								new BounsGetAsy( mContext, TYPE.GET_GOUNS ).executeAsy();

								if ( dlg != null )
								{
									dlg.findViewById( R.id.sure_bt ).setVisibility( View.VISIBLE );
									dlg.findViewById( R.id.page_rl ).setVisibility( View.GONE );
								}

							}
						}
					} );
				}
			}
		} );

		WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
		// The dialog is 20 narrower than ApplicationContext.getDisplayWidth().
		params.width = ApplicationContext.getDisplayWidth() - 20;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.CENTER;
		dlg.getWindow().setAttributes( params );
		dlg.show();
		return dlg;

	}

	/**
	 * Keeps the entries whose status equals "1", in list order.
	 */
	private List<Bouns> getSelectBouns( List<Bouns> bounsList )
	{
		List<Bouns> selectBouns = new ArrayList<Bouns>();
		for ( Bouns bouns : bounsList )
		{
			if ( bouns.getStatus().equals( "1" ) )
			{
				selectBouns.add( bouns );
			}
		}
		return selectBouns;
	}

	/**
	 * Grid adapter over the same list the click handler swaps in place, so each redraw shows the
	 * current order.
	 */
	class BounsAdapter extends BaseAdapter
	{
		List<Bouns> mBounsList;
		Context mContext;
		boolean isShowAni = false;

		public void setShowAni( boolean isShowAnis )
		{
			isShowAni = isShowAnis;
		}

		BounsAdapter( Context context, List<Bouns> bounsList )
		{
			mBounsList = bounsList;
			mContext = context;
		}

		@Override
		public int getCount()
		{
			return mBounsList.size();
		}

		@Override
		public Object getItem( int position )
		{
			return null;
		}

		@Override
		public long getItemId( int position )
		{
			return 0;
		}

		@Override
		public View getView( final int position, View convertView, ViewGroup parent )
		{
			// convertView is not reused, so each call inflates a fresh cell with its own
			// animation.
			View view = View.inflate( mContext, R.layout.continuous_bouns, null );
			final ImageView iv = (ImageView) view.findViewById( R.id.bouns_iv );
			final TextView numTv = (TextView) view.findViewById( R.id.num_tv );
			final ImageView backIv = (ImageView) view.findViewById( R.id.bouns_back_id );
			Rotate3dAnimation rotateAnimation = new Rotate3dAnimation( 0, 180, view.getWidth() / 2.0f, view.getHeight() / 2.0f, 1.0f, false );
			rotateAnimation.setDuration( 300 );
			// setAnimation only attaches the flip, and it plays when the cell is drawn. It is
			// enabled only after the handler calls setShowAni(true) and notifyDataSetChanged.
			if ( isShowAni )
			{
				rotateAnimation.setAnimationListener( new Animation.AnimationListener()
				{
					@Override
					public void onAnimationStart( Animation animation )
					{
					}

					@Override
					public void onAnimationRepeat( Animation animation )
					{
					}

					@Override
					public void onAnimationEnd( Animation animation )
					{
						backIv.setImageResource( R.drawable.bouns_select_back );
						Bouns bouns3 = mBounsList.get( position );
						if ( bouns3.getType().equals( "bonus_money" ) )
						{
							iv.setImageResource( R.drawable.money );
						}
						else if ( bouns3.getType().equals( "bonus_yb" ) )
						{
							iv.setImageResource( R.drawable.yb );

						}
						else if ( !StringUtils.isEmpty( bouns3.getItemImage() ) && !bouns3.getType().equals( "bonus_set" ) )
						{
							BitmapManager.loadBitmap( Utils.getShopImageUrl( bouns3.getItemImage() ), iv );
							System.out.println( "bonus__image__" + Utils.getShopImageUrl( bouns3.getItemImage() ) );
						}
						// Status "0" entries get their back image tinted with the
						// Utils.BUTTON_PRESSED colour matrix; all other entries get full icon
						// alpha and black count text.
						if ( bouns3.getStatus().equals( "0" ) )// 未领取
						{
							backIv.getDrawable().setColorFilter( new ColorMatrixColorFilter( Utils.BUTTON_PRESSED ) );
							backIv.setImageDrawable( backIv.getDrawable() );
						}
						else
						{
							iv.setAlpha( 255 );
							numTv.setTextColor( Color.BLACK );
						}
						if ( bouns3.getType().equals( "bonus_set" ) )// 礼包
						{
							numTv.setText( bouns3.getItemName() + "x" + bouns3.getNumber() );
							iv.setVisibility( View.GONE );
							numTv.setVisibility( View.VISIBLE );
						}
						else
						// 其他
						{
							if ( Integer.parseInt( bouns3.getNumber() ) > 1 )
							{
								numTv.setText( bouns3.getNumber() );
								numTv.setVisibility( View.VISIBLE );
							}
						}

					}
				} );
				view.setAnimation( rotateAnimation );
			}

			return view;
		}

	}

}
