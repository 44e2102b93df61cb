/*
 * Inflates one club card, fills in the prize, entry fee, player count and club label with wording
 * chosen by club type, and on a tap sends the caller's Handler a CLUB_SELECTED message carrying
 * the club. getInviClubView hides the same view so it can serve as a spacer.
 */
package play.com.ibibo.rummy;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.com.ibibo.dto.RummyClub;

/*********************************************************************************
 * @file ClubDisplayNew.java
 * 
 *           ClubDisplayNew builds the view for a single club 
 *       
 *********************************************************************************/
public class ClubDisplayNew implements View.OnClickListener
{
	RummyClub objectClub;
	View view; 
	Context mContext;
	Handler mHandle;
		
	public ClubDisplayNew(Context context, Handler handle, RummyClub club,
								RummyClub.CLUB_TYPE type)
	{
		mContext = context;
		mHandle = handle;
		
		view= View.inflate(mContext, R.layout.club_layout, null);
		
		LinearLayout clubParentLayout = (LinearLayout)view.findViewById(R.id.cl_ll);
		
		TextView clubWinAmount        = (TextView)view.findViewById(R.id.cl_roomWin);
		
		TextView clubEntryAmount      = (TextView)view.findViewById(R.id.cl_roomEntry);
		
		TextView clubEntryPlayer      = (TextView)view.findViewById(R.id.cl_roomPlayer);
		
		TextView clubEntryName        = (TextView)view.findViewById(R.id.cl_roomName);
		
		String winningString;
		String entryString;
		String userString;
		
		objectClub=club;
		
		// Rupee wording is the default and stays for REAL_CASH and whenever the card's parent
		// layout is missing.
		winningString = "Rs. "   + club.getPrizeMoney();
		entryString   = "Entry: Rs. " + club.getEntryFees();
		// For merged clubs this is the run's summed player count.
		userString    = club.getCurrentPlayers() + " Playing";
		// The background is set only when the layout was found. Virtual cash switches to chips
		// wording; for example, a prize of 500 and a fee of 50 read "500 Chips" and "Entry: 50
		// Chips".
		if( (clubParentLayout != null) && (type == RummyClub.CLUB_TYPE.REAL_CASH) )
		{
			MyLog.myLog(MyLog.D, "NPE : ClubDisplayNew CLUB_TYPE.REAL_CASH" );
			clubParentLayout.setBackgroundResource(R.drawable.club_red);
		}
		else if( (clubParentLayout != null) && (type == RummyClub.CLUB_TYPE.VIRTUAL_CASH) )
		{
			winningString = club.getPrizeMoney()   + " Chips";
			entryString   = "Entry: "     + club.getEntryFees() + " Chips"; 
			MyLog.myLog(MyLog.D, "NPE : ClubDisplayNew CLUB_TYPE.VIRTUAL_CASH" );
			clubParentLayout.setBackgroundResource(R.drawable.club_green);
		}
		else
		{
			MyLog.myLog(MyLog.D, "NPE : ClubDisplayNew : " +clubParentLayout);
			winningString = "Rs. "   + club.getPrizeMoney();
			entryString   = "Entry: Rs. " + club.getEntryFees();
		}
	
		clubWinAmount.setText(winningString);
		clubEntryAmount.setText(entryString );
		clubEntryPlayer.setText((userString));
		clubEntryName.setText(club.getClub());
		// The whole card is the tap target.
		view.setOnClickListener(this);		
	
	}
	
	@Override
	public void onClick(View v)
	{
		Message msg = new Message();
		// tells the handler that this club was chosen
		msg.what=RummyGame.CLUB_SELECTED;
		Bundle messageData = new Bundle();
		// The handler gets the chosen club under RummyGame.CLUB_NAME with message code CLUB_SELECTED.
		messageData.putParcelable(RummyGame.CLUB_NAME, objectClub);
		msg.setData(messageData);
		mHandle.sendMessage(msg);
	}
	public View getClubView()
	{
		return view;
	}
	
	/**
	 * Hides this object's single view and returns it, so after the call the card is invisible.
	 */
	public View getInviClubView()
	{
		view.setVisibility(View.INVISIBLE);
		return view;
	}
}
