/*
 * Abstract link text whose readUrlAttributes looks up the subclass's agreement type in the cached
 * account agreements and, when that record has a URL, makes the view clickable and opens the URL
 * through PlatformInvoker.startUrl on tap. With no cache, no match or no URL it only logs a
 * message.
 */
package com.zenlero.extension.view.legallink;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zenlero.data.gdc.AccountAgreementFields;
import com.zenlero.data.gdc.enums.AgreementTypeEnum;
import com.zenlero.extension.GDArray;
import com.zenlero.extension.Pred;
import com.zenlero.extension.StartBrowserTextView;
import com.zenlero.network.account.packets.AccountAgreementGetPacket;
import com.zenlero.platform.PlatformInvoker;
import com.zenlero.util.LptUtil;

public abstract class LegalLinkTextView extends StartBrowserTextView {

	public LegalLinkTextView(final Context context) {
		this(context, null);
	}

	public LegalLinkTextView(final Context context, final AttributeSet attr) {
		super(context, attr);
	}

	@Override
	public final void readUrlAttributes(final Context context, final AttributeSet attr) {

		// The cache is read only when this method runs, so agreements cached afterwards are not
		// seen by this view unless it runs again.
		final GDArray<AccountAgreementFields> cache = AccountAgreementGetPacket.cache.get();
		
		if (cache != null) {
			// Each element the predicate sees is cast to AccountAgreementFields; a null result
			// counts as no match.
			final AccountAgreementFields fields = cache.findFirst(new Pred() {
				
				@Override
				public final boolean matches(Object object) {
					
					return ((AccountAgreementFields)object).AgreementType == getAgreementType();
				
				}
			});
		
			if (fields != null) {
				final String url = fields.AgreementURL;
				if (url != null) {
					
					 setClickable(true);  
					  
	                   setOnClickListener(new View.OnClickListener() {  
	                       
					        @Override
					        public final void onClick(View v) {  
					              
					              PlatformInvoker.startUrl(url);  
					          }  
					      });  
					
					return;
				}
			}
		}
		
		LptUtil.logMessage("No Url for StartBrowserTextView");
	}

	protected abstract AgreementTypeEnum getAgreementType();
}
