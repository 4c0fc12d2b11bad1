/*
 * Runs the application's background tasks on one shared, lazily created instance. The cached pool
 * reuses idle threads and otherwise makes new daemon threads, so a task still looping never keeps
 * the JVM from exiting. shutdown interrupts running tasks through shutdownNow, and later submit
 * calls are rejected by the pool.
 */
package br.gov.go.detran.config;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ApplicationExecutorService {

	private static ApplicationExecutorService applicationExecutorService;
	
	private ExecutorService executorService = Executors.newCachedThreadPool(runnable -> {
		Thread thread = new Thread(runnable);
		thread.setDaemon(true);
		return thread;
	});
	
	private ApplicationExecutorService() {}
	
	public static synchronized ApplicationExecutorService getInstance() {
		if (applicationExecutorService == null) {
			applicationExecutorService = new ApplicationExecutorService();
		}
		
		return applicationExecutorService;
	}
	
	public Future<?> submit(Runnable runnable) {
		return executorService.submit(runnable);
	}
	
	/**
	 * Interrompe as tarefas em execução e não aceita novas.
	 */
	public void shutdown() {
		executorService.shutdownNow();
	}
}
