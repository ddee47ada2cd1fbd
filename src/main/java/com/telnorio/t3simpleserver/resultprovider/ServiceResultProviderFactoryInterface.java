/*
 * Declares a factory contract whose one method returns a ServiceResultProviderInterface.
 */
package com.telnorio.t3simpleserver.resultprovider;

public interface ServiceResultProviderFactoryInterface {
	
	public ServiceResultProviderInterface createServiceResultProvider();

}
