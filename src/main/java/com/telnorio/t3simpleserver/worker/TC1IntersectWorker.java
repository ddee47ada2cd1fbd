package com.telnorio.t3simpleserver.worker;

/**
 * 두 개의 TC1 을 교집합 연산 후 반환한다.
 * 
 *
 */

public class TC1IntersectWorker extends TC1MinusWorker {
	
	/**
	 * {@link TC1MergenceUtil#intersect}를 호출하여 교집합 연산한 결과를 반환 
	 */
	@Override
	protected TC1MergenceUtil.TC1 workUtil(TC1MergenceUtil.TC1 source, TC1MergenceUtil.TC1 other, String[] sourceKeyColumns,
								String[] otherKeyColumns) {
		return TC1MergenceUtil.intersect(source, other, sourceKeyColumns, otherKeyColumns);
	}		

	/* (non-Javadoc)
	 * @see com.telnorio.t3simpleserver.worker.WorkerFactoryInterface#createWorker()
	 */
	@Override
	public WorkerInterface createWorker() {
		return new TC1IntersectWorker();
	}
}
