// Stand-in for the JCE (TARS) runtime (com.qq.taf.jce), which no registry serves: the base of the structures that
// the download SDK sends and caches.
package com.qq.taf.jce.unionsdk;

import java.io.Serializable;

public abstract class JceStruct implements Serializable {
}
