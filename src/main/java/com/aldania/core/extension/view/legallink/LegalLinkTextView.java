/*
 * Base for text views whose url comes from the cached account agreements. Each subclass supplies
 * only an agreement type, and readAttributes copies the AgreementURL of the first cached agreement
 * with that type.
 */
package com.aldania.core.extension.view.legallink;

import android.content.Context;
import android.util.AttributeSet;

import com.aldania.core.data.gdc.AccountAgreementFields;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;
import com.aldania.core.extension.GDArray;
import com.aldania.core.extension.Pred;
import com.aldania.core.extension.StartBrowserTextView;
import com.aldania.core.network.account.packets.AccountAgreementGetPacket;

public abstract class LegalLinkTextView extends StartBrowserTextView
{
    public LegalLinkTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setInApp(true);
    }

    public abstract AgreementTypeEnum getAgreementType();

    @Override
    public void readAttributes(Context context, AttributeSet attrs)
    {
        // A null cache leaves url untouched.
        GDArray<AccountAgreementFields> items = AccountAgreementGetPacket.cache.get();
        if (items != null) {
            AccountAgreementFields agreement = items.findFirst(new Pred() {
                @Override
                public boolean test(Object obj)
                {
                    // Matches by enum identity; when several agreements share a type, the first
                    // one in list order wins.
                    return ((AccountAgreementFields) obj).AgreementType == getAgreementType();
                }
            });

            // If no agreement has this type, url also stays as it was.
            if (agreement != null) {
                this.url = agreement.AgreementURL;
            }
        }
    }
}
