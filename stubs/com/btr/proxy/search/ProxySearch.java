// Stand-in for the old proxy-vole ProxySearch (package com.btr.proxy.search), which no registry
// serves. It keeps only the members that Global.InitProxy calls and hands them on to the served
// proxy-vole (com.github.markusbernhardt.proxy).
package com.btr.proxy.search;

import java.net.ProxySelector;

public class ProxySearch {
	/**
	 * Only OS_DEFAULT is defined here, whereas proxy-vole's Strategy also offers others, such as
	 * BROWSER and JAVA.
	 */
	public enum Strategy { OS_DEFAULT }

	private final com.github.markusbernhardt.proxy.ProxySearch search = new com.github.markusbernhardt.proxy.ProxySearch();

	public void addStrategy(Strategy strategy) {
		search.addStrategy(com.github.markusbernhardt.proxy.ProxySearch.Strategy.valueOf(strategy.name()));
	}

	public ProxySelector getProxySelector() {
		return search.getProxySelector();
	}
}
