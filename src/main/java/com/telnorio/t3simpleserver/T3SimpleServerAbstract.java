/*
 * Builds a service server from an XML configuration and dispatches request messages to its
 * services. start must run first. It loads the file, creates the platform adaptor, and fills the
 * shared information container and the configParameters map that every service, worker, engine and
 * result provider receives. It then creates listeners, engines and worker and result provider
 * factories by reflection, registers the services and finally runs the init services. Afterwards
 * doService looks up the named service for each request and runs it on a four-thread pool,
 * blocking the caller until it ends. The references read from the configuration decide which
 * servers handle auth.
 */
package com.telnorio.t3simpleserver;

import com.telnorio.t3platform.event.EventLogListenerInterface;
import com.telnorio.t3platform.message.MessageOperator;
import com.telnorio.t3platform.message.ServiceResultContentOperator;
import com.telnorio.t3series.framework.ConfigurationException;
import com.telnorio.t3series.framework.configuration.Configuration;
import com.telnorio.t3simpleserver.common.ApplicationConstants;
import com.telnorio.t3simpleserver.common.ConfigurationConstants;
import com.telnorio.t3simpleserver.common.LoggingConstants;
import com.telnorio.t3simpleserver.data.DataSourceConfigurationReader;
import com.telnorio.t3simpleserver.data.DataSourceManager;
import com.telnorio.t3simpleserver.engine.AbstractEngineWrapper;
import com.telnorio.t3simpleserver.engine.EngineWrapper;
import com.telnorio.t3simpleserver.engine.EngineWrapperContainer;
import com.telnorio.t3simpleserver.engine.EngineWrapperMatcher;
import com.telnorio.t3simpleserver.license.ServerLicenseStatus;
import com.telnorio.t3simpleserver.license.ServerLicenseValue;
import com.telnorio.t3simpleserver.resultprovider.ServiceResultProviderFactoryInterface;
import com.telnorio.t3simpleserver.service.Service;
import com.telnorio.t3simpleserver.service.ServiceDispatcher;
import com.telnorio.t3simpleserver.service.ServiceManager;
import com.telnorio.t3simpleserver.service.ServiceManager.ServiceComponentEntry;
import com.telnorio.t3simpleserver.worker.SingleInformationContainer;
import com.telnorio.t3simpleserver.worker.WorkerFactoryInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import static com.telnorio.t3series.framework.configuration.Configuration.ConfigurationMapUtil.attribute;
import static com.telnorio.t3series.framework.configuration.Configuration.ConfigurationMapUtil.children;
import static com.telnorio.t3series.framework.configuration.Configuration.ConfigurationMapUtil.firstChild;

/**
 * The service server: reads the XML configuration, registers the worker and result provider factories, the
 * services and the engines, and answers each request message the platform hands to its adaptor.
 */
public abstract class T3SimpleServerAbstract implements ServiceDispatcher {
	public static final Logger logger = Logger.getLogger(LoggingConstants.LOG_SERVER);
	/** Control flag of the obfuscated callers: at 0 every caller takes its normal path. */
	public static int g = 0;

	/** The configuration file in the configuration folder. */
	public static final String CONFIG_FILE_NAME = "t3simpleserver.xml";
	/** The configuration parameter holding the event log data providers. */
	public static final String EVENT_LOG_DATA_PROVIDERS = "eventLogDataProviders";
	/**
	 * Reference ids passed to getTargetServerBy; needAuthCheck asks for AUTH_SERVER.
	 */
	static final String LICENSE_SERVER = "license";
	static final String AUTH_SERVER = "auth";

	/**
	 * The folder holding t3simpleserver.xml; start joins it with the file name through File, so no
	 * trailing separator is needed there.
	 */
	private final String configPath;
	private final ServiceExecutor executor = new ServiceExecutor();
	private final SingleInformationContainer informationContainer = new SingleInformationContainer();
	/**
	 * Reference id to target server id, filled by start from the references element; a repeated id
	 * keeps the last target read.
	 */
	private final Map<String, String> references = new HashMap<>();
	private final List<EventLogListenerInterface> eventLogListeners = new ArrayList<>();
	/**
	 * Handed out by reference: engines get this same map through setConfigParameter, so entries
	 * put into it stay visible to them.
	 */
	private final Map<String, Object> configParameters = new HashMap<>();
	private final ServerLicenseStatus licenseStatus = new ServerLicenseStatus();
	/**
	 * Null until start runs, so doService and runInitServices2 need start to have been called.
	 */
	private ServiceManager serviceManager;
	private T3SimpleServerAdapter adaptor;

	protected T3SimpleServerAbstract() {
		this(ApplicationConstants.PATH_CONFIG);
	}

	protected T3SimpleServerAbstract(String configPath) {
		this.configPath = configPath;
		// The licence status goes in at construction, so it is in the container even before start
		// and is the same object the engine container checks.
		informationContainer.addInformation("serverLicenseStatus", licenseStatus);
	}

	public String getConfigPath() {
		return configPath;
	}

	public T3SimpleServerAdapter getAdaptor() {
		return adaptor;
	}

	public SingleInformationContainer getInformationContainer() {
		return informationContainer;
	}

	/** The configuration parameters handed to every service, worker and result provider. */
	public Map<String, Object> getConfigParameters() {
		return configParameters;
	}

	/** Reads the configuration, registers everything it names and runs the init services. */
	public void start() {
		LoggingConstants.initLogger(null);
		Configuration configuration = Configuration.load(new File(configPath, CONFIG_FILE_NAME));
		// The adaptor must exist before the licence value is built, since its id becomes the
		// licence's server id.
		adaptor = new T3SimpleServerAdapter(this);
		adaptor.configure(configuration);
		for (Object reference : children(firstChild(configuration, ConfigurationConstants.ELEMENT_REFERENCES), ConfigurationConstants.ELEMENT_REFERENCE)) {
			references.put(attribute(reference, ConfigurationConstants.ATTRIBUTE_ID), attribute(reference, ConfigurationConstants.ATTRIBUTE_TO));
		}

		ServerLicenseValue licenseValue = new ServerLicenseValue("T3SimpleServer", "1.0");
		licenseValue.setServerId(adaptor.getId());
		DataSourceManager dataSourceManager = new DataSourceManager();
		DataSourceConfigurationReader.configureDataSources(configuration, dataSourceManager);
		DataSourceConfigurationReader.configureQuery(configuration, dataSourceManager);
		informationContainer.addInformation("platformAdaptor", adaptor);
		informationContainer.addInformation("serverLicenseValue", licenseValue);
		informationContainer.addInformation("dataSourceManager", dataSourceManager);
		informationContainer.addInformation("interpreterValues", new HashMap<String, Object>());

		serviceManager = new ServiceManager(this);
		EngineWrapperContainer engineContainer = new EngineWrapperContainer();
		engineContainer.setServerLicenseStatus(licenseStatus);
		// The parameter map is filled before listeners, engines and factories are created, so
		// configureEngines can pass it to each engine.
		configParameters.put(SingleInformationContainer.INFORMATION_CONTAINER, informationContainer);
		configParameters.put(ServiceManager.SERVICE_MANAGER, serviceManager);
		configParameters.put(EngineWrapperContainer.ENGINE_WRAPPER_CONTAINER, engineContainer);
		configParameters.put(Service.SERVICE_CONFIG, configuration);
		configParameters.put(EVENT_LOG_DATA_PROVIDERS, eventLogListeners);

		for (Object listener : children(firstChild(configuration, ConfigurationConstants.ELEMENT_EVENT_LOG), ConfigurationConstants.ELEMENT_EVENT_LOG_LISTENER)) {
			// Each listener's factoryClass must name a class with a no-argument constructor that
			// implements EventLogListenerInterface, or the cast throws.
			eventLogListeners.add((EventLogListenerInterface) create(listener));
		}
		configureEngines(configuration, engineContainer);
		for (Object work : children(firstChild(configuration, ConfigurationConstants.ELEMENT_WORKS), ConfigurationConstants.ELEMENT_WORK)) {
			serviceManager.registerWorkerFactory(attribute(work, ConfigurationConstants.ATTRIBUTE_ID), (WorkerFactoryInterface) create(work));
		}
		for (Object provider : children(firstChild(configuration, ConfigurationConstants.ELEMENT_RESULT_PROVIDERS), ConfigurationConstants.ELEMENT_RESULT_PROVIDER)) {
			serviceManager.registerServiceResultProviderFactory(attribute(provider, ConfigurationConstants.ATTRIBUTE_ID), (ServiceResultProviderFactoryInterface) create(provider));
		}
		for (Object service : children(firstChild(configuration, ConfigurationConstants.ELEMENT_SERVICES), ConfigurationConstants.ELEMENT_SERVICE)) {
			serviceManager.registerService(attribute(service, ConfigurationConstants.ATTRIBUTE_ID),
					attribute(service, ConfigurationConstants.ATTRIBUTE_ALIASES), steps(attribute(service, ConfigurationConstants.ATTRIBUTE_INIT_STEP)),
					components(firstChild(service, ConfigurationConstants.ELEMENT_WORKS), ConfigurationConstants.ELEMENT_WORK),
					components(firstChild(service, ConfigurationConstants.ELEMENT_RESULT_PROVIDERS), ConfigurationConstants.ELEMENT_RESULT_PROVIDER));
		}
		// Init services run only after every factory and service is registered, since they may use
		// any of them; each gets a fresh empty map.
		runInitServices(serviceManager.getInitServices(configParameters, new HashMap<>()));
	}

	private void configureEngines(Configuration configuration, EngineWrapperContainer container) {
		Object containerNode = firstChild(configuration, ConfigurationConstants.ELEMENT_CONTAINER);
		// With no container element no engines are registered and no matcher is set.
		if (containerNode == null) {
			return;
		}
		String matcherClass = attribute(containerNode, ConfigurationConstants.ATTRIBUTE_MATCHER_CLASS);
		// An empty matcher class leaves the container's matcher unset.
		if (!matcherClass.isEmpty()) {
			container.setEngineWrapperMatcher((EngineWrapperMatcher) instantiate(matcherClass));
		}
		for (Object group : children(firstChild(containerNode, ConfigurationConstants.ELEMENT_ENGINE_GROUPS), ConfigurationConstants.ELEMENT_ENGINE_GROUP)) {
			String groupId = attribute(group, ConfigurationConstants.ATTRIBUTE_ID);
			for (Object engine : children(group, ConfigurationConstants.ELEMENT_ENGINE)) {
				EngineWrapper wrapper = (EngineWrapper) create(engine);
				wrapper.setId(attribute(engine, ConfigurationConstants.ATTRIBUTE_ID));
				wrapper.setGroupId(groupId);
				wrapper.configure(configuration, informationContainer);
				if (wrapper instanceof AbstractEngineWrapper) {
					// Only AbstractEngineWrapper subclasses receive init services and the
					// parameter map; an empty attribute gives null, otherwise the text is split on
					// DELIMITER_ALIASES.
					String initServices = attribute(engine, ConfigurationConstants.ATTRIBUTE_INIT_SERVICES);
					((AbstractEngineWrapper) wrapper).setInitServices(initServices.isEmpty() ? null : initServices.split(ConfigurationConstants.DELIMITER_ALIASES));
					((AbstractEngineWrapper) wrapper).setConfigParameter(configParameters);
				}
				container.register(groupId, wrapper);
				logger.info("Registered the engine " + wrapper.getId() + " in the group " + groupId);
			}
		}
	}

	private static Object create(Object node) {
		return instantiate(attribute(node, ConfigurationConstants.ATTRIBUTE_FACTORY_CLASS));
	}

	private static Object instantiate(String className) {
		try {
			// The name is trimmed so whitespace around it in the XML is tolerated; the class needs
			// a no-argument constructor.
			return Class.forName(className.trim()).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			// Any reflective failure (missing class, no such constructor, a throwing constructor)
			// becomes a ConfigurationException that keeps the cause and aborts start.
			throw new ConfigurationException("cannot create " + className + ": " + e, e);
		}
	}

	private static int[] steps(String initStep) {
		// An empty attribute means the service has no init steps, signalled by null.
		if (initStep.isEmpty()) {
			return null;
		}
		// split takes a regular expression; each part is trimmed, so parts "1" and " 3" give {1,
		// 3}, and a non-numeric part throws NumberFormatException.
		String[] parts = initStep.split(ConfigurationConstants.ATTRIBUTE_INIT_STEP_SPLITTER);
		int[] steps = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			steps[i] = Integer.parseInt(parts[i].trim());
		}
		return steps;
	}

	/** The service's works or result providers, ordered by step and then by their place in the file. */
	@SuppressWarnings("unchecked")
	private static SortedMap<ServiceComponentEntry, Map<String, Object>> components(Object parent, String name) {
		SortedMap<ServiceComponentEntry, Map<String, Object>> components = new TreeMap<>();
		List<Object> nodes = children(parent, name);
		for (int i = 0; i < nodes.size(); i++) {
			Map<String, Object> node = (Map<String, Object>) nodes.get(i);
			String step = attribute(node, ConfigurationConstants.ATTRIBUTE_STEP);
			// A component without a step counts as step 0; its position i in the file is passed as
			// the last value of the key.
			components.put(new ServiceComponentEntry(attribute(node, ConfigurationConstants.ATTRIBUTE_REFER),
					step.isEmpty() ? 0 : Integer.parseInt(step.trim()), i), node);
		}
		return components;
	}

	private void runInitServices(List<Service> services) {
		for (Service service : services) {
			logger.info("Running the init service " + service.getID());
			service.doService(new HashMap<String, Object>());
		}
	}

	/** Runs the init services of step list 2, on the platform's notice. */
	public void runInitServices2() {
		// Same as the start-time run but with the second init list; serviceManager must already be
		// set by start.
		runInitServices(serviceManager.getInitServices2(configParameters, new HashMap<>()));
	}

	/** Answers a request message with the result body of the service it names (by id or alias). */
	public Map<String, Object> doService(Map<String, Object> request) {
		String serviceId = MessageOperator.getService(request);
		// A fresh empty map is passed for each request; an unknown id or alias yields null and the
		// NO_SERVICE content below.
		Service service = serviceManager.getService(serviceId, configParameters, new HashMap<>(), this);
		if (service == null) {
			return ServiceResultContentOperator.createITypeContent(false, "NO_SERVICE", "No service " + serviceId);
		}
		try {
			// The request thread blocks on get until a pool thread has run the service; failures
			// inside it arrive here as ExecutionException, and interruption lands in the same
			// catch.
			return executor.submit(new ServiceCallable(executor, service, MessageOperator.getContents(request))).get();
		} catch (Exception e) {
			logger.warning("The service " + serviceId + " failed: " + e);
			// String.valueOf keeps a null exception message from failing the answer.
			return ServiceResultContentOperator.createITypeContent(false, "FAIL", String.valueOf(e.getMessage()));
		}
	}

	public Collection<EventLogListenerInterface> getEventLogListeners() {
		return eventLogListeners;
	}

	/** Every service the platform requests needs the licence check. */
	public boolean needLicenseCheck(String serviceId) {
		return true;
	}

	/** Auth is checked when the configuration names an auth server. */
	public boolean needAuthCheck(String serviceId) {
		// True only when the references element has an entry with id auth.
		return getTargetServerBy(AUTH_SERVER) != null;
	}

	/** The id of the server that does {@code name}, from the configuration's references, or null. */
	public String getTargetServerBy(String name) {
		return references.get(name);
	}

	public void stop() {
		// shutdownNow interrupts running services and drops those still queued.
		executor.shutdownNow();
	}

	/** Runs the services, a few at a time. */
	static class ServiceExecutor extends ThreadPoolExecutor {
		ServiceExecutor() {
			// Four core and four maximum threads with an unbounded queue: at most four services
			// run at once and later ones wait in order; the keep-alive never applies because the
			// pool never grows past its core size.
			super(4, 4, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
		}
	}
}
