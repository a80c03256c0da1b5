/*
 * Lets the user move money between the prepaid and savings accounts, in either direction, and
 * sends the transfer through the prepaid account data manager. onCreate loads both accounts and
 * wires the amount field, the title bar's right button and a touch toggle. It also shows the
 * tutorial until that is marked seen. The toggle slides the from and to rows out, and once both
 * slide-out animations end it flips isPrepaidSource, swaps the row texts, reloads the source
 * balance and revalidates the amount. Results come back through onServiceResult, which closes the
 * screen on success, shows a dialog or error text otherwise, and refreshes the balance texts when
 * account data loads.
 */
package com.zenlero.activity.deposit.vault;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.app.res.R;
import com.zenlero.activity.BaseActivity;
import com.zenlero.data.Money;
import com.zenlero.data.UserState;
import com.zenlero.data.gdc.AccountFields;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.data.gdc.TransferFundsRequest;
import com.zenlero.data.gdc.enums.AccountTypeEnum;
import com.zenlero.data.gdc.enums.TransferTypeEnum;
import com.zenlero.extension.AbstractTitleBar.HeaderType;
import com.zenlero.extension.ZenleRoAmountField;
import com.zenlero.extension.ZenleRoAmountField.OnAmountUpdatedListener;
import com.zenlero.extension.HoloDialog;
import com.zenlero.extension.LptTextView;
import com.zenlero.extension.TutorialLayout;
import com.zenlero.extension.TutorialLayout.OnTutorialFinishedListener;
import com.zenlero.extension.TutorialLayout.Tutorial;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.AccountDataManager;
import com.zenlero.managers.UserDataManager;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptNetworkErrorMessage;
import com.zenlero.util.LptUtil;

import java.util.ArrayList;

/**
 * Screen for moving money between the prepaid account and the money vault, with toggle animations
 * 
 */
public class MoneyVaultTransferActivity extends BaseActivity implements ILptServiceListener
{
    /**
     * Built on the first showTutorial call and reused on later calls; it holds three steps.
     */
    private ArrayList<Tutorial> tutorialSteps;
    private TutorialLayout tutorialLayout;
    /**
     * Manager for the prepaid account; this activity registers as its listener in onCreate and
     * sends the transfer request through it.
     */
    AccountDataManager transferManager;
    UserDataManager userDataManager;
    UserState userState;
    /**
     * Read once in onCreate and not reassigned; the account-data branch of onServiceResult reads
     * fresh accounts for the balance texts but leaves these two fields as they were.
     */
    AccountFields prepaidAccount, savingsAccount;
    
    ZenleRoAmountField amountField;
    LptTextView toFieldText;
    LptTextView fromFieldText;
    LptTextView toBalanceText;
    LptTextView fromBalanceText;
    View toLayout;
    View fromLayout;
    Animation slideInFromBottomAnim;
    Animation slideInFromTopAnim;
    Animation slideOutToBottomAnim;
    Animation slideOutToTopAnim;

    //indicates if transfer is going from prepaid to savings or savings to prepaid
    boolean isPrepaidSource = true;
    /**
     * Each slide-out listener sets its own flag when its animation ends; the listener that finds
     * the other flag already set does the swap and clears only its own flag.
     */
    boolean topAnimationDone = false;
    boolean bottomAnimationDone = false;
    /**
     * Cleared when a toggle starts and set again in the swap; touches on the balance view are
     * ignored while it is false.
     */
    boolean canAnimate = true;
    /**
     * Result of the last validateAmount call; the Move button checks it only after ruling out a
     * zero amount.
     */
    boolean amountValid = false;

    /**
     * Available balance of the current source account, in pennies; it starts as the prepaid
     * balance and is reloaded only when a toggle's swap runs.
     */
    long availableBalancePennies = 0;
    
    /** {@inheritDoc} */
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // Must come before setContentView, since Android rejects window features requested after
        // content has been added.
        requestWindowFeature( Window.FEATURE_NO_TITLE );

        setContentView( R.layout.activity_money_vault_transfer );
        
        userDataManager = CoreServices.instance.userDataManager;
        transferManager = userDataManager.getPrepaidAccountDataManager();
        
        userState = CoreServices.instance.userState;

        // All setup below depends on checkSession returning false; when it returns true, the
        // views, accounts and animations stay null.
        if( !checkSession() )
        {
            prepaidAccount = userDataManager.getAccount( AccountTypeEnum.Prepaid );
            savingsAccount = userDataManager.getAccount( AccountTypeEnum.Savings );
            // The screen starts in the prepaid-to-savings direction, so validation begins against
            // the prepaid balance.
            availableBalancePennies = prepaidAccount.getAvailableBalance().toPennies();

            transferManager.addListener( this );
            
            titleBar.setTitleAndRightButton( R.string.money_vault_screen_title, R.string.move );
            
            tutorialLayout = (TutorialLayout) findViewById(R.id.tutorial_layout);
            tutorialLayout.setOnTutorialFinishedListener( new OnTutorialFinishedListener()
            {
                @Override
                public void onFinished()
                {
                    // Setting the seen flag here makes onCreate skip the automatic tutorial next
                    // time; onStartTutorial can still show it on request.
                    userState = CoreServices.instance.userState;
                    if( !( userState.getMoneyVaultTutorialSeen() ) )
                    {
                        userState.setMoneyVaultTutorialSeen( true );
                    }
                }           
            });
            
            //amount field setup
            amountField = (ZenleRoAmountField) findViewById( R.id.zenlero_amount_field );
            amountField.setOnFocusChangeListener( amountField );
            amountField.setOnAmountUpdatedListener( new OnAmountUpdatedListener()
            {
                @Override
                public boolean onAmountUpdated( long pennies )
                {
                    // Every amount change is checked against availableBalancePennies, which sets
                    // or clears the field's error state.
                    validateAmount( pennies );
                    return true;
                }
            });
            amountField.setOnTouchListener( new View.OnTouchListener()
            {
                @Override
                public boolean onTouch( View v, MotionEvent event )
                {
                    // Returns false so the field's own touch handling still runs after the keypad
                    // is shown.
                    amountField.showKeypad();
                    return false;
                }
            });
            // Starts at zero, which the Move button rejects with dialog 1 until the user enters an
            // amount.
            amountField.setPennies( 0 );
            
            toLayout = findViewById( R.id.to_layout );
            fromLayout = findViewById( R.id.from_layout );

            //Animation setup
            slideInFromBottomAnim = AnimationUtils.loadAnimation( this, R.anim.slide_in_from_bottom );
            slideInFromTopAnim = AnimationUtils.loadAnimation( this, R.anim.slide_in_from_top );
            slideOutToBottomAnim = AnimationUtils.loadAnimation( this, R.anim.slide_out_to_bottom );
            slideOutToTopAnim = AnimationUtils.loadAnimation( this, R.anim.slide_out_to_top );

            // Both slide-out listeners run the same swap code, so any change to one must be copied
            // to the other or the toggle will behave differently depending on which animation ends
            // last.
            slideOutToBottomAnim.setAnimationListener( new Animation.AnimationListener()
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
                    // Example trace: if the top slide-out ends first, topAnimationDone is already
                    // true when this runs, so the branch below is taken and this listener performs
                    // the swap.
                    bottomAnimationDone = true;
                    if( topAnimationDone )
                    {
                        bottomAnimationDone = false;
                        
                        // Flipping here, after both slide-outs, keeps the direction, the
                        // validation balance and the row texts changing together.
                        isPrepaidSource = !isPrepaidSource;
                        
                        //this code ensures availableBalance and the toggle animation are always in sync
                        if(isPrepaidSource) {
                            availableBalancePennies = prepaidAccount.getAvailableBalance().toPennies();
                        } else {
                            availableBalancePennies = savingsAccount.getAvailableBalance().toPennies();
                        }
                        
                        //swap the to/from texts after the animations
                        CharSequence tmp = toFieldText.getText();
                        CharSequence tmpAvailBal = toBalanceText.getText();
                        toFieldText.setText( fromFieldText.getText() );
                        toBalanceText.setText( fromBalanceText.getText() );
                        fromFieldText.setText( tmp );
                        fromBalanceText.setText( tmpAvailBal);

                        // Revalidates the same entered amount against the new source. With prepaid
                        // at 100.00 and savings at 50.00, an entry of 80.00 passes (8000 <= 10000)
                        // but fails after toggling to savings as source (8000 > 5000).
                        validateAmount( amountField.getPennies() );

                        //animate to/from layouts in opposite direction
                        toLayout.startAnimation( slideInFromTopAnim );
                        // The slide-in animations have no listener, so canAnimate is set back
                        // right away and a new toggle may start while they play.
                        fromLayout.startAnimation( slideInFromBottomAnim );

                        //can now start animing again
                        canAnimate = true;
                    }
                }
            });
            
            // Mirror of the bottom listener with the two flags' roles reversed.
            slideOutToTopAnim.setAnimationListener( new Animation.AnimationListener()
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
                    topAnimationDone = true;
                    if( bottomAnimationDone )
                    {
                        topAnimationDone = false;
                        
                        isPrepaidSource = !isPrepaidSource;
                        
                        //this code ensures availableBalance and the toggle animation are always in sync
                        if(isPrepaidSource) {
                            availableBalancePennies = prepaidAccount.getAvailableBalance().toPennies();
                        } else {
                            availableBalancePennies = savingsAccount.getAvailableBalance().toPennies();
                        }
                        
                        //swap the to/from texts after the animations
                        CharSequence tmp = toFieldText.getText();
                        CharSequence tmpAvailBal = toBalanceText.getText();
                        toFieldText.setText( fromFieldText.getText() );
                        toBalanceText.setText( fromBalanceText.getText() );
                        fromFieldText.setText( tmp );
                        fromBalanceText.setText( tmpAvailBal );

                        validateAmount( amountField.getPennies() );

                        //animate to/from layouts in opposite direction
                        toLayout.startAnimation( slideInFromTopAnim );
                        fromLayout.startAnimation( slideInFromBottomAnim );

                        //can now start animing again
                        canAnimate = true;
                    }
                }
            });
            
            titleBar.setRightButtonClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    // Zero is checked first because validateAmount accepts 0 whenever the balance
                    // is not negative, so without this branch a zero-amount request would be sent.
                    if( amountField.getPennies() == 0 )
                    {
                        presentDialog( 1 );
                    }
                    else if( !amountValid )
                    {
                        presentDialog( 3 );
                    }
                    else
                    {
                        TransferFundsRequest tFundsRequest = new TransferFundsRequest();
                        long amountPennies = amountField.getPennies();
                        
                        // set destination accountID and amount
                        if( isPrepaidSource )
                        {
                            tFundsRequest.DestinationAccountID = savingsAccount.AccountId();
                            tFundsRequest.SourceAccountID = prepaidAccount.AccountId();
                            tFundsRequest.TransferType = TransferTypeEnum.CardToSavings;
                        }
                        else
                        {
                            tFundsRequest.DestinationAccountID = prepaidAccount.AccountId();
                            tFundsRequest.SourceAccountID = savingsAccount.AccountId();
                            tFundsRequest.TransferType = TransferTypeEnum.SavingsToCard;
                        }

                        // The entered pennies are turned back into Money for the request.
                        tFundsRequest.Amount = Money.fromPennies(amountPennies);
                        tFundsRequest.Description = "";                                             
                        
                        // The progress dialog stays up until onServiceResult receives the timeout,
                        // completion or failure funcId, and each of those branches hides it.
                        showProgressDialog( R.string.dialog_loading_msg );
                        // Clears the manager's transaction state before sending; the failure
                        // branch clears it again after the error is shown.
                        transferManager.resetTransactions();
                        transferManager.transferFunds( MoneyVaultTransferActivity.this, tFundsRequest );                        
                    }
                }
            });
            
            //setup Balance view text fields
            toFieldText = (LptTextView) findViewById( R.id.to_field_txt );
            toBalanceText = (LptTextView) findViewById( R.id.to_balance_txt );
            fromFieldText = (LptTextView) findViewById( R.id.from_field_txt );
            fromBalanceText = (LptTextView) findViewById( R.id.from_balance_txt );
            
            //on startup toggle is from prepaid to savings
            toFieldText.setText( R.string.money_vault_balance_label );
            fromFieldText.setText( R.string.account_balance_label );
            
            //set the available balance text for Prepaid and Savings (for startup)
            toBalanceText.setText(LptUtil.formatMoney( savingsAccount.getAvailableBalance() ) );
            fromBalanceText.setText( LptUtil.formatMoney( prepaidAccount.getAvailableBalance() ) );
            
            //set up onTouchListener for Balance view so that toggle animation is started
            findViewById( R.id.layout_balance_view ).setOnTouchListener( new View.OnTouchListener()
            {
                @Override
                public boolean onTouch( View v, MotionEvent event )
                {
                    // Every event is consumed, including ACTION_DOWN; on Android, a view that
                    // declines ACTION_DOWN receives none of the later events, so the ACTION_UP
                    // check depends on this.
                    boolean eventConsumed = true;

                    if( event.getAction() == MotionEvent.ACTION_UP )
                    {
                        // only allow this to occur if we are not already animating
                        if( canAnimate )
                        {
                            // block new toggles until the animations end
                            canAnimate = false;

                            toLayout.startAnimation( slideOutToBottomAnim );
                            fromLayout.startAnimation( slideOutToTopAnim );

                            //can't update available balance here - onAnimationEnd() will update it.
                            validateAmount( amountField.getPennies() );
                        }
                    }
                    return eventConsumed;
                }
            });

            // Handle user onboarding tutorial
            if( !( userState.getMoneyVaultTutorialSeen() ) )
            {
                // On first visit the tutorial opens automatically; its finish listener marks it
                // seen.
                showTutorial();
            }
        }

    }
    
    /**
     * Overrides setContentView to setup our unique title bar style.
     */
    @Override
    public void setContentView( int layoutResID )
    {
        // Routes the onCreate call through setupLayout with a header that has a right button,
        // which onCreate then labels and gives the Move click listener.
        super.setupLayout( layoutResID, HeaderType.TITLE_WITH_RIGHT_BUTTON );
    }
    
   
    
    /**
     * Ids 1, 3 and 2 are the ones this class passes to presentDialog, for zero amount, amount over
     * balance and timeout; any other id returns null.
     */
    @Override
    protected final Dialog createDialog( int dialogId )
    {
        HoloDialog dialog = null;

        switch( dialogId )
        {
            // zero amount entered
            case 1:
            {
                dialog = HoloDialog.showMessage( this, R.string.dialog_moneyvault_zero_amount );
                break;
            }
             
            // amount exceeds the available balance
            case 3:
            {
                dialog = HoloDialog.showMessage( this, R.string.dialog_moneyvault_exceeds_available_balance );
                break;
            }
            
            // transfer timed out
            case 2:
            {
                dialog = HoloDialog.showMessage( this, R.string.dashboard_money_vault_timeout );
                break;
            }
        }

        return dialog;
    }
    
    /**
     * Amount Validation - checks the amount against the available balance of the source account.
     * @param pennies amount in pennies
     */
    private void validateAmount(long pennies)
    {
        //account for zero dollar withdraw, e.g. 0.00.
        amountValid = ( pennies <= availableBalancePennies );
        amountField.setErrorState(!amountValid);
    }
    

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Undoes the addListener call made in onCreate.
        transferManager.removeListener( this );
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        // On the first press of Back, with no auto-repeat, the keypad is closed first; when
        // hideKeypad returns true the press is consumed and the screen stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            if( amountField.hideKeypad() )
            {
                return true;
            }  
        }

        return super.onKeyDown( keyCode, event );
    }

    /**
     * FAQ support.
     * 
     * @param view
     */
    public void onStartFaq( View view )
    {
        // Opens the FAQ entry for this screen; the View parameter lets a layout click attribute
        // call it.
        LptUtil.showFaq( this, R.string.faq_money_vault );
    }

    /**
     * Allow for callback from onboarding tutorial button
     * 
     * @param view
     */
    public void onStartTutorial( View view )
    {
        showTutorial();
    }
    
    /**
     * Present the user transfer tutorial
     */
    private void showTutorial()
    {
        // The step list is built only when LptUtil.isEmpty reports it empty, so repeated calls
        // from onStartTutorial reuse the same three steps.
        if( LptUtil.isEmpty( tutorialSteps ) )
        {
            final View toggle = findViewById(R.id.toggle);
            final View amount = findViewById(R.id.payment_amount_decimal_separator);
            final View next = findViewById(R.id.layout_header_right_btn);
            
            tutorialSteps = new ArrayList<Tutorial>();
            tutorialSteps.add(new Tutorial(toggle, R.string.money_vault_help_toggle));
            tutorialSteps.add(new Tutorial(amount, R.string.money_vault_help_amount));
            tutorialSteps.add(new Tutorial(next, R.string.money_vault_help_next));
        }
        // The overview text is shown together with the steps for the toggle, the amount field and
        // the header's right button.
        tutorialLayout.show(tutorialSteps, R.string.money_vault_help_overview);
    }
    
    /** {@inheritDoc} */
    @Override
    public final void onServiceResult( final int providerId, final int funcId, final Object data )
    {
        // Work is posted to the UI thread because every branch touches views or dialogs;
        // runOnUiThread runs it at once when called from that thread already.
        runOnUiThread( new Runnable()
        {
            @Override
            public void run()
            {
                switch( providerId )
                {
                    // transfer responses
                    case 40:
                    {
                        // Reset on every provider-40 response, before the funcId is checked, so it
                        // is zero whatever the transfer's outcome.
                        userDataManager.lastSummaryTime = 0;
                        switch( funcId )
                        {
                            // transfer timed out
                            case 55:
                                {
                                    hideProgressDialog();
                                    // After a timeout the screen stays open: a partial summary for
                                    // the prepaid account is requested, then dialog 2 is shown.
                                    userDataManager.fetchPartialSummary( MoneyVaultTransferActivity.this, userDataManager.getPrepaidAccountId() );
                                    presentDialog( 2 );
                                    break;
                                }

                            // transfer completed
                            case 12:
                            {
                                hideProgressDialog();
                                // On success the screen closes straight away without showing a
                                // message.
                                finish();
                                break;
                            }

                            // transfer failed
                            case 13:
                            {
                                hideProgressDialog();
                                // The message is chosen in order: generic text when data is null;
                                // otherwise the first listed error code found in the response
                                // picks its own string; and if none match, a default string is
                                // used. When several codes are present, the earlier check wins.
                                LptNetworkErrorMessage.showErrorMessage( MoneyVaultTransferActivity.this, ( GdcResponse ) data, data == null ? getString( R.string.generic_error_msg ) :
                                                                                                         GdcResponse.findErrorCode( ( GdcResponse ) data,
                                                                                                                                    30416015 ) ? getString( R.string.money_vault_30416015) :
                                                                                                         GdcResponse.findErrorCode( ( GdcResponse ) data,
                                                                                                                                    30416021 ) ? getString( R.string.money_vault_30416021) :
                                                                                                         GdcResponse.findErrorCode( ( GdcResponse ) data,
                                                                                                                                    30416010 ) ? getString( R.string.money_vault_30416010) :
                                                                                                         GdcResponse.findErrorCode( ( GdcResponse ) data,
                                                                                                                                    30210003 ) ? getString( R.string.money_vault_30210003) : 
                                                                                                         GdcResponse.findErrorCode( ( GdcResponse ) data,
                                                                                                                                    562) ? getString(R.string.money_vault_562) : 
                                                                                                         GdcResponse.findErrorCode( ( GdcResponse ) data,
                                                                                                                                    563) ? getString(R.string.money_vault_563) : 
                                                                                                         GdcResponse.findErrorCode( ( GdcResponse ) data,
                                                                                                                                    564) ? getString(R.string.money_vault_564) :
                                                                                                         getString( R.string.money_vault_00000000) );
                                // Leaves the manager's transaction state clear so a new attempt
                                // starts fresh.
                                transferManager.resetTransactions();
                                break;
                            }
                        }
                        break;
                    }
                    
                    // user data responses
                    case 10:
                    {
                        switch( funcId )
                        {
                            // account data loaded
                            case 0:
                            {
                                // Balance texts are refreshed only when both accounts are present;
                                // availableBalancePennies is not changed here.
                                AccountFields prepaid = userDataManager.getAccount( AccountTypeEnum.Prepaid );
                                AccountFields savings = userDataManager.getAccount( AccountTypeEnum.Savings );

                                if( prepaid != null && savings != null )
                                {
                                    String toBalStr = LptUtil.formatMoney(savings.getAvailableBalance());
                                    String fromBalStr = LptUtil.formatMoney(prepaid.getAvailableBalance());
                                    
                                    // The savings string goes to the to row and the prepaid string
                                    // to the from row in the starting direction, and they swap
                                    // when savings is the source, matching the rows' labels.
                                    if(isPrepaidSource) {
                                        toBalanceText.setText( toBalStr );
                                        fromBalanceText.setText( fromBalStr );
                                    } else {
                                        toBalanceText.setText( fromBalStr );
                                        fromBalanceText.setText( toBalStr );
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }
                }
            }
        });
    }
}
