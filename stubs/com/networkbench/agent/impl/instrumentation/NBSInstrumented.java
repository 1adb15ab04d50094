// Stand-in for the NetworkBench (Tingyun) APM agent: marks an instrumented class; no agent runs here.
package com.networkbench.agent.impl.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface NBSInstrumented {
}
