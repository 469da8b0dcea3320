/*
 * Startup task contract: perform runs the work, promise reports its outcome.
 */
package jp.co.gartalin.fgj.webapi.synchronization;

import org.jdeferred.Promise;

/**
 * 起動時に実行するタスク。
 */
public interface IFgAppBootTask<Result, Failed, Progress>{
  Promise<Result, Failed, Progress> promise();

  void perform();
}
