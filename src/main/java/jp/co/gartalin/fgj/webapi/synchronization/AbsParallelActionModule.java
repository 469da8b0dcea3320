/*
 * Runs one task per require entry, each on its own thread, either all at once or in batches of at
 * most mMaxParallelCount, and collects each task's outcome. startSingleTask builds a task through
 * the subclass's createTasks and hooks its promise. Settling a task counts down a global latch
 * and, in batch mode, the current batch latch, and a rejection is stored in mRejectedResultArray
 * at that task's index. execute waits batch by batch, then waits on the global latch for up to 30
 * seconds, and marks the module unsuccessful on a timeout or on any stored failure.
 */
package jp.co.gartalin.fgj.webapi.synchronization;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jp.co.gartalin.fgj.util.FgLogger;

import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

public abstract class AbsParallelActionModule<RequireImpl extends AbsParallelActionModule.IRequire>
{
	/**
	 * Any value below 1 passed to setMaxParallelCount, this one included, makes execute start
	 * every task without batching.
	 */
	public static final int UNLIMITED = -1;

	/**
	 * One task is created per element; the array length also sizes mRejectedResultArray and the
	 * global latch.
	 */
	protected RequireImpl[] mRequires;


	public interface IRequire<RequireDataClass>
	{
		 RequireDataClass getRequireConfiguration();
	}


	/**
	 * Wraps one unit of work in a deferred that executeCore must resolve or reject before it
	 * returns; the module learns the outcome by listening on promise().
	 */
	public static abstract class AbsTask<RequireDataClass extends IRequire>
	{
		/**
		 * A deferred settles only once: after resolve or reject, isPending stays false.
		 */
		protected final DeferredObject<Void, Throwable, Void> mDeferredObject = new DeferredObject<>();

		protected volatile int mTaskIndex;
		protected volatile RequireDataClass mRequire;


		// //////////////////////////////////////////
		// Constructor
		// //////////////////////////////////////////
		public AbsTask(int taskIndex, RequireDataClass require)
		{
			this.mTaskIndex = taskIndex;
			this.mRequire = require;

		}

		// //////////////////////////////////////////
		// Public method
		// //////////////////////////////////////////

		public void execute()
		{
			// A throw from executeCore rejects the deferred if it is still pending, so the
			// module's latches still count down, and is then rethrown on the task thread.
			try
			{
				this.executeCore();
			}
			catch (RuntimeException | Error e)
			{
				if (this.mDeferredObject.isPending())
				{
					this.mDeferredObject.reject(e);
				}
				throw e;
			}
			// Returning without settling counts as a failure: the task is rejected with
			// IllegalStateException, which also releases the latches. This means executeCore must
			// settle the deferred before it returns, not later from a callback on another thread.
			if (this.mDeferredObject.isPending())
			{
				IllegalStateException notFinished = new IllegalStateException("single task in Parallel is not finished. must call #resolve() or #rejected().");
				this.mDeferredObject.reject(notFinished);
				throw notFinished;
			}
		}

		public Promise<Void, Throwable, Void> promise()
		{
			return this.mDeferredObject.promise();
		}


		// //////////////////////////////////////////
		// Abstract method
		// //////////////////////////////////////////

		protected abstract void executeCore();
	}


	// //////////////////////////////////////////
	// Private field
	// //////////////////////////////////////////
	/**
	 * 全体の成否
	 * true=成功 / false=1件でも失敗
	 */
	private boolean mIsSuccessful = true;

	/**
	 * 同時処理させる最高数
	 */
	private int mMaxParallelCount = 5;

	/**
	 * 個々のTaskの詳細結果。
	 * すべて成功時には全要素がnull
	 * 個々のTaskが失敗したときにはその要素に例外が入る。
	 */
	private Throwable[] mRejectedResultArray;

	/**
	 * 全Taskの完了を担保するためのCountDownLatch
	 */
	private CountDownLatch mCountDownLatch;

	/**
	 * 並列で処理するときに、一度に実行される子タスク達の為のCountDownLatch。
	 * 並列で行うときだけ生成して利用する。
	 */
	private CountDownLatch mOneTimeParallelCountLat;


	/**
	 * A null array fails here with NullPointerException; a zero-length array makes execute start
	 * nothing and report success at once.
	 */
	public AbsParallelActionModule(RequireImpl[] requires)
	{
		this.mRequires = requires;
		// One slot per require; the fail callback fills the slot at that task's index.
		this.mRejectedResultArray = new Throwable[requires.length];
	}

	/**
	 * メイン処理
	 */
	public void execute()
	{
		// Recreated on each execute; the always callback counts it down once per task, whatever
		// the outcome.
		this.mCountDownLatch = new CountDownLatch(this.mRequires.length);
		// Null stands for unlimited mode, so the always callback then skips the batch latch.
		this.mOneTimeParallelCountLat = null;

		// The counter advances inside both branches: by one when unlimited, by the limit
		// otherwise.
		for (int i = 0; i < this.mRequires.length; )
		{
			// Values below 1, UNLIMITED included, start tasks one after another without any
			// waiting.
			if (this.mMaxParallelCount < 1)
			{
				// 上限なしの場合は待たずに全件開始する
				this.startSingleTask(i);
				i++;
			}
			else
			{
				/*
				 * 最大数制限あり時のアップロード
				 * 指定件数内でアップロードして、そのすべてが終わるのを待ってから次処理へ進む
				 */
				int parallelCountInThisTime = (i + this.mMaxParallelCount < this.mRequires.length) ?
						this.mMaxParallelCount :
						this.mMaxParallelCount - ((i + this.mMaxParallelCount) - this.mRequires.length);

				// The size just computed is the smaller of the limit and the tasks remaining. With
				// 12 requires and a limit of 5, batches start at 0, 5 and 10 with sizes 5, 5 and
				// 2, since 5 - ((10 + 5) - 12) = 2. The latch matches that size, so await returns
				// once each task in the batch has settled.
				this.mOneTimeParallelCountLat = new CountDownLatch(parallelCountInThisTime);

				for (int indexOfOneTimeParallelTask = 0; indexOfOneTimeParallelTask < parallelCountInThisTime; indexOfOneTimeParallelTask++)
				{
					// Indices stay below mRequires.length because a batch never exceeds the
					// remaining count.
					this.startSingleTask(i + indexOfOneTimeParallelTask);
				}

				// 一度の実行数の分の個数のアップロードが終わるのを待つ。
				try
				{
					// This wait has no timeout, so a task whose executeCore never returns keeps
					// execute waiting here; the 30-second limit applies only afterwards.
					this.mOneTimeParallelCountLat.await();
				}
				catch (InterruptedException e)
				{
					// On interrupt, the error is logged and the loop moves on to the next batch
					// without waiting further for this one.
					FgLogger.e(() -> "error", e);
				}

				// Stepping by the limit instead of by the batch size still ends the loop, because
				// after the last batch i reaches or passes the array length.
				i += this.mMaxParallelCount;
			}
		}

		// If 30 seconds pass first, a slot whose task has not settled is still null, so the
		// module counts as failed.
		try
		{
			// 全部のアップロードが終わっているはずだけれど、無限に待たないようにタイムアウト指定しておく。
			if (!this.mCountDownLatch.await(30, TimeUnit.SECONDS))
			{
				this.mIsSuccessful = false;
			}
		}
		catch (InterruptedException e)
		{
			// An interrupt leaves mIsSuccessful as it is, so the slot scan below alone decides the
			// result.
			FgLogger.e(() -> "error", e);
		}


		// どれか一つでもnullじゃないなら失敗。
		// すべてnullなら成功
		for (Throwable tr : this.mRejectedResultArray)
		{
			// mIsSuccessful starts true and is only ever set to false.
			if (tr != null)
			{
				// The cause for each failed task stays readable through getRejectedResultArray.
				this.mIsSuccessful = false;
				break;
			}
		}
	}

	// //////////////////////////////////////////
	// Public method
	// //////////////////////////////////////////

	public Throwable[] getRejectedResultArray()
	{
		// Returns the module's own array, not a copy, so tasks that are still running can write
		// into what the caller holds.
		return this.mRejectedResultArray;
	}

	public boolean isSuccessful()
	{
		// Meaningful only after execute has returned; before that it reads true.
		return this.mIsSuccessful;
	}

	/**
	 * 並列させる最大数を指定する
	 *
	 * @param maxParallelCount   最高数
	 */
	public void setMaxParallelCount(int maxParallelCount)
	{
		// The value has no range check: 0 and negatives behave like UNLIMITED. Set it before
		// calling execute, which reads it on every loop pass.
		this.mMaxParallelCount = maxParallelCount;
	}


	// //////////////////////////////////////////
	// Private method
	// //////////////////////////////////////////

	/**
	 * 単独の非同期でアップロード単発タスクを実行する
	 *
	 * @param index
	 */
	private void startSingleTask(int index)
	{
		final int finalIndex = index;

		// The factory receives the same index the callbacks use, so the task's index and its
		// result slot line up.
		AbsTask<RequireImpl> uploadTask = this.createTasks(index, this.mRequires[index]);

		Promise<Void, Throwable, Void> promise = uploadTask.promise();
		// Callbacks are attached before the thread starts, so they also receive a task that
		// settles immediately.
		promise.done(result -> {

			// Writing null also clears any failure left in this slot by an earlier execute call on
			// the same instance.
			this.mRejectedResultArray[finalIndex] = null;
		})
			.fail(tr -> {

				// 失敗時のデータ用配列にはTaskのIndexに対応した場所にデータをセットする
				this.mRejectedResultArray[finalIndex] = tr;
			})
			.always((state, resolved, rejected) -> {

				// Runs for either outcome, and a deferred settles only once, so each task counts
				// the global latch down exactly once.
				this.mCountDownLatch.countDown();

				// The field is read when the callback runs. In batch mode it refers to the current
				// batch, because the next latch is created only after this one reaches zero.
				if (this.mOneTimeParallelCountLat != null)
				{
					this.mOneTimeParallelCountLat.countDown();
				}

			});

		// タスクは必ず別スレッドで実行する。
		new Thread(uploadTask::execute).start();
	}


	/**
	 * Taskを生成して返す。
	 *
	 * @param index
	 * @param require
	 * @return
	 */
	protected abstract AbsTask<RequireImpl> createTasks(int index, RequireImpl require);

}
