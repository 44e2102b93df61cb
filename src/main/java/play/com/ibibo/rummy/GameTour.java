/*
 * Shows a tour of screens held in a ViewFlipper. Two image buttons step it forward and back, and
 * both the close image and the back key simply finish the activity.
 */
package play.com.ibibo.rummy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ViewFlipper;

public class GameTour extends Activity implements View.OnClickListener{
	
	ViewFlipper vf; 
	ImageButton playNow, next, previous, getCash, howToPlay;
	ImageView closeButton;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	initUI();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }

	private void initUI() {
		setContentView(R.layout.game_tour);
		vf = (ViewFlipper)findViewById(R.id.ViewFlipper01);
		next = (ImageButton)findViewById(R.id.Button01);
		previous = (ImageButton)findViewById(R.id.Button02);
		closeButton = (ImageView) findViewById(R.id.TextxBtn);
		
		next.setOnClickListener(this);
		previous.setOnClickListener(this);
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View cView) {
		// which button 'next'
				if (cView ==next)
				{ vf.showNext();	
				}
				
				if (cView ==previous)
				{ vf.showPrevious();	
				}
	}
	
   @Override
	public void onBackPressed()
	{
		finish();
		
	}

}
