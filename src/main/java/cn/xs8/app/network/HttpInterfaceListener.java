/*
 * Callback that receives a BeanParent result; BaseHttpListener adds setReset, which takes a flag
 * and returns a listener.
 */
package cn.xs8.app.network;

import cn.xs8.app.content.BeanParent;

public interface HttpInterfaceListener {
	
	public void onResult(BeanParent result);
	
	public interface BaseHttpListener extends HttpInterfaceListener{ 	
		public HttpInterfaceListener setReset(boolean needRequestError);
	}
}
