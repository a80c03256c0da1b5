/*
 * Success callback for a security question change: it replaces the manager's held questions with
 * the entries of the shared question cache whose id equals the one given at construction. The
 * result therefore holds just the chosen question, or is empty when the cache lacks that id.
 */
package com.aldania.core.managers;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.SecurityQuestionFields;
import com.aldania.core.extension.Pred;
import com.aldania.core.network.user.packets.GetAllSecurityQuestionsPacket;

public class UserDataManager$18
  extends DataManager.SuccessCallback
{
  public final UserDataManager manager;
  public final int questionId;
  
  public UserDataManager$18(UserDataManager userDataManager, int securityQuestionId)
  {
    userDataManager.super();
    
    manager = userDataManager;
    questionId = securityQuestionId;
  }
  
  @Override
  public boolean isSuccess(GdcResponse gdcResponse)
  {
    manager.securityQuestions = GetAllSecurityQuestionsPacket.cache.get().filter(new Pred<SecurityQuestionFields>()
    {
      @Override
      public boolean test(SecurityQuestionFields question)
      {
        return question.QuestionID() == questionId;
      }
    }).toList();
    return true;
  }
}
