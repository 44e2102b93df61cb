/*
 * Shows one player count's clubs as a horizontally scrolling row of cards, one card per run of
 * equal entry fees, and reports the outcome to the caller's Handler. After construction,
 * clubDialogSettings must be called; it stores the lists and handler, then runs initUI for the
 * layout and listeners and setUI to fill the row. The two checkboxes swap mCurrentClubList and
 * rebuild the row. Tapping a card sends CLUB_SELECTED through ClubDisplayNew, and the exit views,
 * cancelling, or any view using this as its listener send CLUB_NOT_SELECTED. The scroll position
 * is kept one card width in, past a leading invisible card, using the first real card's measured
 * width.
 */
package play.com.ibibo.rummy;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.com.ibibo.dto.RummyClub;

import com.google.ads.AdView;

import java.util.ArrayList;

/*********************************************************************************
 * @file ClubDialog.java
 * 
 * ClubDialog lets the player scroll through the clubs and choose one.
 *       
 *********************************************************************************/
public class ClubDialog extends Dialog implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, OnCancelListener
{
	Handler    mHandler;
	Activity mContext;
	/**
	 * mCurrentClubList always points at one of the other two lists and starts as the 2-player
	 * list.
	 */
	ArrayList<RummyClub> mClub2Players, mClub4Players, mCurrentClubList;
	private static final String PUBLISHER_ID = "YOUR_ADMOB_PUBLISHER_ID";
	private AdView ad;
	RummyClub.CLUB_TYPE             mClubType;
	WebViewInsideDialog             mTnCDialog;
	String mTermAndConditionsLink = "http://games.example/rummy-game/rummyTAndC.php";
	public View clubView=null;
    public ClubDialog(Activity context, int theme)
	{
		super(context, theme);
	}
	protected ClubDialog(Activity context, boolean cancelable, OnCancelListener cancelListener)
	{
		super(context, cancelable, cancelListener);
    }
	public ClubDialog(Activity context)
	{
		super(context);
    }
    public void clubDialogSettings( Activity context,
    								RummyClub.CLUB_TYPE type,
    								Handler handler,
						            ArrayList<RummyClub> clubList2Players,
						            ArrayList<RummyClub> clubList4Players)
    {
	   mContext                      = context;
	   mHandler                      = handler;
	   mClub2Players                 = clubList2Players;
	   mClub4Players                 = clubList4Players;
	   mCurrentClubList              = mClub2Players;
	   mClubType                     = type;
	   
	   System.out.println("Club Dialog :: 2 Player List "+mClub2Players.size());
	   System.out.println("Club Dialog :: current Player List "+mCurrentClubList.size());
	   
	   // Created once and reused; the terms link reloads the page on each tap.
	   mTnCDialog                      = new WebViewInsideDialog(mContext, mTermAndConditionsLink, null);
       
       initUI();
       setUI();
    }
    private void initUI()
    {
	   // Must run before setContentView, as the platform requires window features to be requested
	   // first.
	   requestWindowFeature(Window.FEATURE_NO_TITLE);
	   setContentView(R.layout.choose_club_scroll);

	   RelativeLayout layout = (RelativeLayout)findViewById(R.id.chooseClubLayout);
	   RelativeLayout.LayoutParams lp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	   lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	   lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
	   
	   ImageView realCashRummy = new ImageView(mContext);
	   realCashRummy.setImageResource(R.drawable.download_cash_rummy);
	   realCashRummy.setOnClickListener(new View.OnClickListener() 
	   {
		@Override
		public void onClick(View v)
		{
			String link=mContext.getResources().getString(R.string.res_real_cash_rummy);
		    Uri uri = Uri.parse(link);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			mContext.startActivity(intent);
		}
	});
	    layout.addView(realCashRummy,lp);
		
	    setCancelable(true);
	    setOnCancelListener(this);	

	    CheckBox chkBox2Player = (CheckBox)findViewById(R.id.player_2_chk);
	    chkBox2Player.setOnCheckedChangeListener(this);

	    CheckBox chkBox4Player = (CheckBox)findViewById(R.id.player_4_chk);
	    chkBox4Player.setOnCheckedChangeListener(this);

	    TextView titleView = (TextView)findViewById(R.id.whichCash);
	    // Only the real-money title reveals the terms link; the practice-chip title keeps it
	    // hidden.
	    if( mClubType == RummyClub.CLUB_TYPE.VIRTUAL_CASH )
	    {
		   titleView.setText(R.string.res_practice_chips);
	    }
	    else
	    {
		   titleView.setText(R.string.res_real_money);
		   TextView tnc = (TextView)findViewById(R.id.tnc);
		   tnc.setVisibility(View.VISIBLE);
		   tnc.setOnClickListener(new View.OnClickListener() 
		   {
			
			@Override
			public void onClick(View v)
			{
				mTnCDialog.loadUrl(mTermAndConditionsLink);
				mTnCDialog.show();
			}
		});
	    }
			
	    View exitMainView = findViewById(R.id.exit_main_Layout); 
	    exitMainView.setOnClickListener(new View.OnClickListener() 
	    {
		    @Override
		    public void onClick(View v)
		    {
		    	cancelDialog();
		    }
        });
	    
    
        View exitView = findViewById(R.id.exit_main_Image);
        exitView.setOnClickListener(new View.OnClickListener() 
        {
	        @Override
	        public void onClick(View v)
	        {
	        	cancelDialog();
	        }
        });
    }

   /**
    * Merges consecutive clubs with the same entry fee into one summary club, so each fee's clubs
    * must be adjacent in the list. The summary shows the fullest club in the run that is not yet
    * full, and its player count is the sum over the run. For example, fee 10 with players/capacity
    * 2/4, 3/4 and 4/4 gives the second club's card showing 9 playing.
    */
   private void setUI()
   {
		// The value -1 makes the first club always open a new run.
		int entry = -1;
		int maxPlayers=0;
		// count ends equal to the number of runs and is only logged.
		int count = 0;
		ArrayList<RummyClub> tmpList = new ArrayList<RummyClub>();
		
		RummyClub tmpClub = null;
		for(RummyClub club : mCurrentClubList)
		{
			MyLog.myLog(MyLog.D, ">> " + club.getClub() + ",\t" + club.getName()
							+ ",\t" + club.getEntryFees()
							+ ",\t" + club.getCurrentPlayers()
							+ ",\t" + club.getPlayerCapacity() );
			
			if( entry != club.getEntryFees() )
			{
				++count;
				// A run is added to tmpList only when the next fee differs; the last run is added
				// after the loop.
				if( tmpClub != null) tmpList.add(tmpClub);
				
				tmpClub = new RummyClub();
				tmpClub.setClubType(mClubType);
				tmpClub.setName(club.getName());
				tmpClub.setClub(club.getClub());
				tmpClub.setCurrentPlayers(club.getCurrentPlayers());
				tmpClub.setEntryFees(club.getEntryFees());
				tmpClub.setPlayerCapacity(club.getPlayerCapacity());
				tmpClub.setPrizeMoney(club.getPrizeMoney());
				   
				// A full club leaves the run's card to the first not-full club after it.
				maxPlayers = club.getCurrentPlayers() < club.getPlayerCapacity() ? club.getCurrentPlayers() : -1;
			}
			else 
			{
				if((maxPlayers < club.getCurrentPlayers())&&
				((club.getCurrentPlayers()<club.getPlayerCapacity()))) 
				{
					maxPlayers=club.getCurrentPlayers();
					tmpClub.setClubType(mClubType);
					tmpClub.setName(club.getName());
					tmpClub.setClub(club.getClub());
					tmpClub.setEntryFees(club.getEntryFees());
					tmpClub.setPlayerCapacity(club.getPlayerCapacity());
					tmpClub.setPrizeMoney(club.getPrizeMoney());
					
				}
				// The sum includes every club in the run, full ones too.
				tmpClub.setCurrentPlayers(tmpClub.getCurrentPlayers()+club.getCurrentPlayers());	
			}
			entry = club.getEntryFees();
			
		}
		
		if( tmpClub != null) tmpList.add(tmpClub);
		
		
	   
	    LinearLayout addViewToLayout=(LinearLayout)findViewById(R.id.ssc_tableRow);
	    // Clearing first means a rebuild after a checkbox change replaces the cards instead of
	    // appending to them.
	    addViewToLayout.removeAllViews();
	    PagerControl control=(PagerControl)findViewById(R.id.pageControl);
	    // There is one page per summary card, and page 1 is marked current.
	    control.setNumPages(tmpList.size());
	    control.setCurrentPage(1);
	    
	    ExtendScrollView extSV = (ExtendScrollView)findViewById(R.id.HorizontalScrollView01);
	    extSV.scrollTo(0, 0);
	    // The scroll view is given the pager control to update.
	    extSV.pagerControlObj=control;
	    
	    
		
		// An invisible card at each end leaves one empty slot before the first real card and after
		// the last; an empty list gets none.
		if( tmpClub != null) {
			ClubDisplayNew extraAddition =new ClubDisplayNew(mContext, mHandler, tmpClub, mClubType);
			addViewToLayout.addView(extraAddition.getInviClubView());
		}
	    
	    for(RummyClub club : tmpList)
		{
			ClubDisplayNew singleClub =new ClubDisplayNew(mContext, mHandler, club, mClubType);
			// clubView is set only while null, so it keeps the first real card ever built;
			// onWindowFocusChanged measures its width.
			if(clubView==null)
			{
				clubView=singleClub.getClubView();
			}			
			addViewToLayout.addView(singleClub.getClubView());
    	}
	    	  	
	    // The trailing spacer reuses the last summary club; only its size matters because it is
	    // invisible.
	    if( tmpClub != null) {
	    	ClubDisplayNew extraAddition1 =new ClubDisplayNew(mContext, mHandler, tmpClub, mClubType);
	    	addViewToLayout.addView(extraAddition1.getInviClubView());
	    }
	    System.out.println("Club Dialog :: Size of seekbar "+count);
	    resetingView();
    }

   @Override
   public void onClick(View v)
   {
	   cancelDialog();
   }
   
   /**
    * This only notifies the handler; it does not dismiss the dialog itself.
    */
   private void cancelDialog()
   {
	   Message msg = new Message();
	   // tells the handler that the club dialog was dismissed
	   msg.what = RummyGame.CLUB_NOT_SELECTED;
	   mHandler.sendMessage(msg);
   }

   /**
    * Checking one box unchecks the other, and that unchecking re-enters here with isChecked false,
    * which does nothing, so each change rebuilds once. If the user unchecks a box directly, the
    * current list stays unchanged.
    */
   @Override
   public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
   {
	   CheckBox player2Check = (CheckBox)findViewById(R.id.player_2_chk);
	   CheckBox player4Check = (CheckBox)findViewById(R.id.player_4_chk);
	   
	   if( isChecked )
	   {
		   if( buttonView == player2Check )
		   {
			   mCurrentClubList = mClub2Players;
			   player4Check.setChecked(false);
		   }
		   else
		   {
			   mCurrentClubList = mClub4Players;
			   player2Check.setChecked(false);
		   }
		   
		   setUI();
	   }
   }

   @Override
   public void onCancel(DialogInterface dialog)
   {
	   cancelDialog();
   }
   
   @Override
   public void onWindowFocusChanged(boolean hasFocus)
   {
	    super.onWindowFocusChanged(hasFocus);
	    if(hasFocus)
	    {
	    	ExtendScrollView extSV=(ExtendScrollView)findViewById(R.id.HorizontalScrollView01);
	    	// featureWidth is 0 until the first measurement; views have no width until they are
	    	// laid out, which is why the width is read here and not in setUI.
	    	if(extSV.featureWidth == 0)
	    	{
	    		extSV.setFeatureWidth(clubView.getWidth());
	    	}
	    	resetingView();
	    }
    }
   /**
    * Scrolls one card width to the right, which skips the leading invisible card and puts the
    * first real card in view as page 1.
    */
   private void resetingView()
   {
	    ExtendScrollView extSV=(ExtendScrollView)findViewById(R.id.HorizontalScrollView01);
	    PagerControl control=(PagerControl)findViewById(R.id.pageControl);
	    control.setCurrentPage(1);
	    extSV.scrollTo(extSV.featureWidth, 0);
   }
}
