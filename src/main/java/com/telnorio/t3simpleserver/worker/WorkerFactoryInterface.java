package com.telnorio.t3simpleserver.worker;

public abstract interface WorkerFactoryInterface
{
  public abstract WorkerInterface createWorker();
}
