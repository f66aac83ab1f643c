/*
 * Posts a follow or cancel request for a target user and notifies an optional listener when it
 * succeeds. executeAsy builds the same request map as AddOrCancleAsy.getParams and starts the
 * task. doStuffWithResult calls the OnHandleListerner only when success is at least 1, and it
 * shows the server's message as a toast in every case.
 */
package com.lanlarel.network;

import android.content.Context;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.widget.OnHandleListerner;

import java.util.HashMap;
import java.util.Map;

public class AddOrCancleFocusAsy extends LoadingDialog<Map<String, Object>, ResponseResult>
{
	private OnHandleListerner mHandleListerner;

	public AddOrCancleFocusAsy( Context context, OnHandleListerner l )
	{
		super( context );
		mHandleListerner = l;
	}

	/**
	 * Leaves mHandleListerner null, so a success only produces the toast.
	 */
	public AddOrCancleFocusAsy( Context context, int failureId, int successId ) {
		super( context );
	}

	@Override
	public void doStuffWithResult( ResponseResult rr )
	{
		if ( rr.getSuccess() >= 1 )
		{
			if ( mHandleListerner != null )
			{
				mHandleListerner.onHandle();
			}
		}
		Toast.makeText( mContext, rr.getResult(), Toast.LENGTH_LONG ).show();
	}

	@Override
	public ResponseResult doInBackground( Map<String, Object>... params )
	{
		ResponseResult result = null;
		try
		{
			result = ApiClient._post( mContext, ApiClient.HTTP_ADD_CANCLE_FAN_FOCUS, params[0], null );
		}
		catch ( AppException e )
		{
			e.printStackTrace();
		}
		return result;
	}

	public void executeAsy( String id, boolean isAdd )
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put( "UserId", ApplicationContext.getUserId_2() );
		params.put( "LoginCode", ApplicationContext.getLoginCode() );
		params.put( "Lang", ApiClient.getLanguage() );
		// isAdd true sends Type "1", false sends "0".
		params.put( "Type", isAdd ? 1 + "" : 0 + "" );
		params.put( "TargetId", id );
		execute( params );
	}
}
