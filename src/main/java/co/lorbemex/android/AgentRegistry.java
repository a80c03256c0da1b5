/*
 * Shared registry of agents keyed by id, holding the assigned agent's identity and a per-identity
 * participant state map. agentStates is the same map object as participantStates, so a write
 * through either is seen by both. Identities of the form "user-<id>" link the string keys to the
 * id-keyed map. Lookups fall back to the communication's own agent when the registry has no match.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** The agents met in the session, the one assigned, and the participants' states. */
public class AgentRegistry {
    /**
     * Keeps insertion order. Re-adding an id replaces the agent but keeps its original position.
     */
    public final Map<Integer, Agent> agents = new LinkedHashMap<>();
    /** 1 joined, 2 disconnected by the remote side. */
    public final Map<String, Integer> participantStates = new HashMap<>();
    /** The same states, as the call service names them. */
    public final Map<String, Integer> agentStates = participantStates;
    @Nullable
    public String assignedIdentity;

    public synchronized void addAgent(Agent agent) {
        agents.put(agent.id, agent);
    }

    /** The agent with the identity "user-<id>" is the assigned one. */
    public synchronized void assignAgent(String identity) {
        assignedIdentity = identity;
    }

    @Nullable
    public synchronized Agent findAgent(int agentId) {
        return agents.get(agentId);
    }

    /** The agent of the call (as registered, else the call's own). */
    @Nullable
    public synchronized Agent findAgent(OngoingCommunication communication) {
        Agent agent = communication.agent;
        if (agent == null) {
            return null;
        }
        Agent known = agents.get(agent.id);
        // The registered copy wins over the call's own copy for the same id.
        return known != null ? known : agent;
    }

    public void register(Agent agent) {
        addAgent(agent);
    }

    /** A participant ("user-<id>") left. */
    public synchronized void unregister(String identity) {
        participantStates.remove(identity);
        if (identity != null && identity.startsWith("user-")) {
            try {
                // Example: "user-42" removes agent 42. "user-x" fails to parse, so only its state
                // entry is removed.
                agents.remove(Integer.parseInt(identity.substring(5)));
            } catch (NumberFormatException e) {
                // Not an agent
            }
        }
    }

    /** The session's assigned agent: the one named by assignAgent, else the session's own. */
    @Nullable
    public synchronized Agent getAssignedAgent(OngoingCommunication communication) {
        // A non-agent identity, or an id that is not registered, falls back to the communication's
        // agent.
        if (assignedIdentity != null && assignedIdentity.startsWith("user-")) {
            try {
                Agent agent = agents.get(Integer.parseInt(assignedIdentity.substring(5)));
                if (agent != null) {
                    return agent;
                }
            } catch (NumberFormatException e) {
                // Not an agent identity
            }
        }
        return communication.agent;
    }
}
