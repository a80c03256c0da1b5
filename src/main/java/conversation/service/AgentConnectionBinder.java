/*
 * Binder that gives a bound client the AgentConnectionService instance through its public service
 * field.
 */
package conversation.service;

import android.os.Binder;

import com.aldania.conversationsdk.service.AgentConnectionService;

public final class AgentConnectionBinder extends Binder {
  public AgentConnectionService service;

  public AgentConnectionBinder(AgentConnectionService service) {
    this.service = service;
  }
}
