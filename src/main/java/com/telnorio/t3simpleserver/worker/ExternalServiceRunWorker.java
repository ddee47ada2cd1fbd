/*
 * A worker that forwards its work contents as a request to a service on another server and folds
 * the reply back into them. configure reads the target server, service id and result key from the
 * service child node and takes the adaptor from the configuration parameters. work builds the
 * request from the adaptor's id, sends it synchronously and hands the reply to an
 * ExternalServiceRunWorkerHandler. organizeResult records the reply's outcome as this work's
 * outcome and stores its body in the work parameters.
 */
package com.telnorio.t3simpleserver.worker;

import com.telnorio.t3platform.adaptor.PlatformAdaptorAbstract;
import com.telnorio.t3platform.message.MessageOperator;
import com.telnorio.t3platform.message.ServiceResultContentOperator;
import com.telnorio.t3series.framework.ConfigurationException;
import com.telnorio.t3series.framework.configuration.Configuration;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs a service of another server through the platform and merges its answer into the work contents.
 * Configured as {@code <service to="serverId" resultKey="key">serviceId</service>}: the request contents are sent
 * as they are, and the answer's body is stored under the result key (the answer's own body when no key is set).
 */
public class ExternalServiceRunWorker extends AbstractWorker implements WorkerFactoryInterface {
	/** The last answer received from the other server. */
	Object lastAnswer;
	private PlatformAdaptorAbstract adaptor;
	private String target;
	private String serviceId;
	private String resultKey;

	@Override
	public WorkerInterface createWorker() {
		return new ExternalServiceRunWorker();
	}

	@Override
	public void configure(Map<String, ?> configs) throws ConfigurationException {
		super.configure(configs);
		adaptor = ConfigParameterUtil.getServerAdapter(configs);
		Object serviceNode = Configuration.ConfigurationMapUtil.firstChild(configs, "service");
		// The service id is the node's text; the target server and result key are its attributes.
		serviceId = Configuration.ConfigurationMapUtil.value(serviceNode, "service");
		target = Configuration.ConfigurationMapUtil.attribute(serviceNode, "to");
		resultKey = Configuration.ConfigurationMapUtil.attribute(serviceNode, "resultKey");
	}

	@Override
	public Map<String, Object> work(Map<String, Object> workContents) {
		// Without an adaptor, service or target nothing is sent: the work fails and the contents
		// come back unchanged.
		if (adaptor == null || serviceId.isEmpty() || target.isEmpty()) {
			setSuccess(false);
			setResultCode("NO_TARGET_SERVICE");
			setResultMessage("No server or service is configured for the external service");
			logger.warning(getResultMessage());
			return workContents;
		}
		Map<String, Object> request = MessageOperator.makeMessage(MessageOperator.MessageType.request.toString(),
				adaptor.getId(), target, serviceId, "", WorkerParameterUtil.getMessageContents(workContents));
		Map<String, Object> answer = new HashMap<String, Object>();
		ExternalServiceRunWorkerHandler handler = new ExternalServiceRunWorkerHandler(this, serviceId, resultKey, workContents, answer);
		// Blocks until the other server answers; the reply is also kept in lastAnswer.
		lastAnswer = adaptor.doSyncService(request);
		if (handler.handled()) {
			handler.handle((Map<String, Object>) lastAnswer);
		}
		return workContents;
	}

	/** Stores the answer's body under the service item and takes its outcome as this work's outcome. */
	void organizeResult(Map<String, Object> answer, String serviceItem, Map<String, Object> workParams) {
		Object body = MessageOperator.getContents(answer);
		// An error-type message means the other server could not be reached: the work fails with
		// the body as its message and nothing is stored.
		if (MessageOperator.MessageType.error.toString().equals(MessageOperator.getType(answer))) {
			setSuccess(false);
			setResultCode("EXTERNAL_SERVICE_UNREACHABLE");
			setResultMessage(String.valueOf(body));
			return;
		}
		setSuccess(ServiceResultContentOperator.isStandardServiceSuccess(body));
		// Result code and message are copied only when the body carries an info block; otherwise
		// earlier values stay.
		if (ServiceResultContentOperator.hasInfo(body)) {
			Map<?, ?> info = (Map<?, ?>) ((Map<?, ?>) body).get(ServiceResultContentOperator.INFO);
			setResultCode((String) info.get(ServiceResultContentOperator.RESULT_CODE));
			setResultMessage((String) info.get(ServiceResultContentOperator.RESULT_MESSAGE));
		}
		// A null or empty item stores the body under the service id, so service price without a
		// result key ends up under price.
		workParams.put(serviceItem == null || serviceItem.isEmpty() ? serviceId : serviceItem, body);
	}
}
