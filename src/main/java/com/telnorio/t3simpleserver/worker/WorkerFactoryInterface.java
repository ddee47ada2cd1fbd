/*
 * Supplies new workers; both workers here return a fresh instance of their own class.
 */
package com.telnorio.t3simpleserver.worker;

public interface WorkerFactoryInterface
{
  public WorkerInterface createWorker();
}
