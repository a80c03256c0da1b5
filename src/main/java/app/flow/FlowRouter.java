/*
 * A multipurpose holder whose three main slots change meaning with the constructor. The int
 * constructor leaves every slot null for the config loader to fill, the Class/String/Class[]
 * constructor describes a reflective method lookup, and the Class constructor sets up activity
 * routing with a decision map and a shared visited set. For reflection, resolveMethod calls
 * findPublicMethod and the three invoke methods build on it; for routing, getOrCreateDecision
 * registers steps and getDecision and startNextActivity follow them. getSocketFactory reads the
 * slots as socket factories and an SSL context. Using a method whose expected slot types differ
 * from what the constructor stored fails with ClassCastException.
 */
package app.flow;

import android.app.Activity;
import android.content.Intent;

import app.config.LogMessageBuilder;

import com.aldania.core.flow.IntentWrapper;
import com.aldania.core.flow.NextStepDecision;
import com.aldania.core.service.CoreServices;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class FlowRouter {

    /**
     * Depending on use, this holds a required return type, the end-step activity class, a config
     * list, or a plain socket factory.
     */
    public Object targetClass;
    /**
     * Depending on use, this holds parameter types, a map from activity class to NextStepDecision,
     * a config list, or an SSL socket factory.
     */
    public Object decisionMap;
    /**
     * Depending on use, this holds a method name, the set of skipped activity classes, the config
     * hash, or an SSLContext.
     */
    public Object visitedSet;
    // The skipped-steps set of a flow, under the names some screens use for it.
    public Object requiredActivities;
    /**
     * These fields stay null unless the Class constructor points them at visitedSet.
     */
    public Object ignoredActivities;
    public Object flowActivities;

    // 空构造
    public FlowRouter(int ignored) {}

    // 3个参数构造
    public FlowRouter(Class cls, String methodName, Class[] paramTypes) {
        // targetClass is the required return type, where null accepts any; visitedSet is the
        // method name and decisionMap the parameter types.
        targetClass = cls;
        visitedSet = methodName;
        decisionMap = paramTypes;
    }

    // 1个参数构造
    public FlowRouter(Class cls) {
        // All three alias fields point to the same HashSet, so a class added under any of those
        // names is skipped by getDecision.
        decisionMap = new HashMap();
        visitedSet = new HashSet();
        requiredActivities = visitedSet;
        ignoredActivities = visitedSet;
        flowActivities = visitedSet;
        targetClass = cls;
    }


    /**
     * Walks up from cls to the first public class, then asks that class for a public method with
     * this name and these parameters. Returns null when none exists or cls is null. Modifier bit 1
     * is Modifier.PUBLIC. For example, for a package-private subclass of a public base, the lookup
     * runs on the base, so methods declared only by the subclass are not found.
     */
    public static Method findPublicMethod(Class<?> cls, String methodName, Class[] paramTypes) {
        Method m = null;
        if (cls == null) {
            return null;
        }
        int classMods = cls.getModifiers();
        if ((classMods & 1) == 0) {
            return findPublicMethod(cls.getSuperclass(), methodName, paramTypes);
        }
        try {
            m = cls.getMethod(methodName, paramTypes);
            int mMods = m.getModifiers();
            if ((mMods & 1) == 0) {
                m = null;
            }
        } catch (NoSuchMethodException e) {
        }
        return m;
    }


    /**
     * Looks up the stored name and parameter types on cls and accepts the method only when its
     * return type fits targetClass. For example, with targetClass Object any return type passes,
     * while with String a method returning Object is rejected. A null name returns null without
     * any lookup.
     */
    public Method resolveMethod(Class<?> cls) {
        String methodName = (String) visitedSet;
        if (methodName != null) {
            Class[] paramTypes = (Class[]) decisionMap;
            Method m = findPublicMethod(cls, methodName, paramTypes);
            if (m == null) {
                return m;
            }
            Class requiredType = (Class) targetClass;
            if (requiredType == null || requiredType.isAssignableFrom(m.getReturnType())) {
                return m;
            }
            return null;
        }
        return null;
    }


    /**
     * Takes the decision for srcActivity, then, while its next activity is in the visited set and
     * has its own decision, follows that decision instead. For example, A→B and B→C with B in the
     * set yields the decision whose next activity is C. Returns null when srcActivity has no
     * entry.
     */
    public NextStepDecision getDecision(Class<? extends Activity> srcActivity) {
        Object map = (Map) decisionMap;
        NextStepDecision decision = (NextStepDecision) ((Map) map).get(srcActivity);
        if (decision != null) {
            Class target = decision.getNextActivity();
            while (((Set) visitedSet).contains(target) && ((Map) decisionMap).get(target) != null) {
                map = (Map) decisionMap;
                decision = (NextStepDecision) ((Map) map).get(target);
                target = decision.getNextActivity();
            }
        }
        return decision;
    }


    /**
     * An unresolvable method raises an AssertionError naming the method and the host. Every
     * throwable, including an InvocationTargetException that still wraps the target's exception,
     * leaves unchanged and undeclared.
     */
    public Object invokeMethod(Object host, Object... args) {
        try {
            Method method = resolveMethod(host.getClass());
            if (method == null) {
                throw new AssertionError(LogMessageBuilder.start("Method ").append((String) visitedSet).append(" not supported for object ").append(host).toString());
            }
            try {
                return method.invoke(host, args);
            } catch (IllegalAccessException e) {
                AssertionError assertionError = new AssertionError("Unexpectedly could not call: " + method);
                assertionError.initCause(e);
                throw assertionError;

            }
        } catch (Throwable unexpected) {
            throw sneakyRethrow(unexpected);
        }
    }

    // 不声明地重新抛出任意异常
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable throwable) throws T {
        // The cast to T is erased, so the original throwable leaves as is; the declared return
        // type only lets callers write throw.
        throw (T) throwable;
    }

    /**
     * Works like invokeMethod but returns null when no method matches or access is denied. An
     * exception from the method itself is rethrown if it is unchecked, and otherwise wrapped in an
     * AssertionError.
     */
    public Object invokeQuietly(Object instance, Object... args) {
        try {
            Method method = resolveMethod(instance.getClass());
            Object o;
            if (method != null) {
                try {
                    o = method.invoke(instance, args);
                } catch (IllegalAccessException e) {
                    o = null;
                }
                return o;
            }
            return null;
        } catch (InvocationTargetException e) {
            Throwable targetException = e.getTargetException();
            if (targetException instanceof RuntimeException) {
                throw ((RuntimeException) targetException);
            }
            AssertionError assertionError = new AssertionError("Unexpected exception");
            assertionError.initCause(targetException);
            throw assertionError;
        }
    }

    /**
     * Calls invokeMethod and unwraps InvocationTargetException the same way invokeQuietly does.
     * The dead throw inside if (false) exists only so the compiler accepts a catch clause for that
     * checked exception.
     */
    public Object invokeUnwrapped(Object target, Object... args) {
        try {
            // invokeMethod 可能隐式抛出 InvocationTargetException
            if (false) {
                throw (InvocationTargetException) null;
            }
            return invokeMethod(target, args);
        } catch (InvocationTargetException e) {
            Throwable targetException = e.getTargetException();
            if (targetException instanceof RuntimeException) {
                throw ((RuntimeException) targetException);
            }
            AssertionError assertionError = new AssertionError("Unexpected exception");
            assertionError.initCause(targetException);
            throw assertionError;

        }
    }

    /**
     * With ssl true, it prefers the factory of an SSLContext in visitedSet, then an
     * SSLSocketFactory in decisionMap, then the platform default. With ssl false, it uses a
     * SocketFactory in targetClass or the default.
     */
    public SocketFactory getSocketFactory(boolean ssl) {
        if (ssl) {
            SSLContext context = (SSLContext) visitedSet;
            if (context != null) {
                return context.getSocketFactory();
            }
            SSLSocketFactory customFactory = (SSLSocketFactory) decisionMap;
            if (customFactory != null) {
                return customFactory;
            }
            return SSLSocketFactory.getDefault();
        }
        SocketFactory customFactory = (SocketFactory) targetClass;
        if (customFactory != null) {
            return customFactory;
        }
        return SocketFactory.getDefault();
    }

    /**
     * Starts the activity that getDecision picks for the current one; the decision's extras setter
     * fills the intent, and terminal steps add CLEAR_TOP. Nothing happens when there is no
     * decision.
     */
    public void startNextActivity(Activity activity) {
        NextStepDecision decision = getDecision(activity.getClass());
        if (decision != null) {
            Class<?> nextActivity = decision.getNextActivity();
            Intent intent = new Intent(activity, nextActivity);
            IntentWrapper wrapper = decision.extrasSetter;
            if (wrapper != null) {
                wrapper.applyExtras(intent);
            }
            if (decision.terminal) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            activity.startActivity(intent);
            ((Set) visitedSet).toString();
            Map map = (Map) decisionMap;
            // The current feature flow is cleared when the new activity has no further decision or
            // is the targetClass end step. For example, with A→B and no entry for B, starting from
            // A clears currentFlow.
            if (map.get(decision.getNextActivity()) == null || (Class) targetClass == decision.getNextActivity()) {
                CoreServices.instance.featureFlowManager.currentFlow = null;
            }
        }
    }

    /**
     * Returns the existing decision for this activity, or registers a new one whose
     * fallbackActivity is that activity, so repeated calls for one class share a single entry.
     */
    public NextStepDecision getOrCreateDecision(Class<? extends Activity> activity) {
        Object map = (Map) decisionMap;
        NextStepDecision decision = (NextStepDecision) ((Map) map).get(activity);
        if (decision == null) {
            decision = new NextStepDecision();
            decision.fallbackActivity = activity;
            map = (Map) decisionMap;
            ((Map) map).put(activity, decision);
        }
        return decision;
    }


}
