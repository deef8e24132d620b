/*
 * Wraps a ThreadPoolExecutor as an ExecutorService and forwards every call to it. Methods that
 * accept tasks log a rejected submission through DnsLogger. execute then swallows the exception,
 * while invokeAll, invokeAny and submit rethrow it to the caller. Shutdown and termination methods
 * forward with no extra handling.
 */
package app.core.lib.common.service.executor;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.core.lib.common.service.logging.DnsLogger;

/*
 * decorator for a ThreadPoolExecutor;
 */
public final class DelegatingExecutorService implements ExecutorService
{
    /**
     * The pool every method delegates to, fixed at construction.
     */
    public final ThreadPoolExecutor delegate;

    public DelegatingExecutorService( ThreadPoolExecutor delegate )
    {
        this.delegate = delegate;
    }

    public boolean awaitTermination( long timeout, TimeUnit unit ) throws InterruptedException
    {
        return delegate.awaitTermination( timeout, unit );
    }

    /**
     * Catches any Exception, not only rejection. A refused or failing hand-off is logged, and the
     * caller gets no exception and no sign that the command did not run.
     */
    public void execute( Runnable command )
    {
        try
        {
            delegate.execute( command );
        }
        catch( Exception e )
        {
            DnsLogger.logError( "too many request ?", e );
        }
    }

    /**
     * Only RejectedExecutionException is logged. InterruptedException and other exceptions reach
     * the caller unlogged, and the rejection is rethrown after logging so callers still see it.
     */
    public <T> List<Future<T>> invokeAll( Collection<? extends Callable<T>> tasks ) throws InterruptedException
    {
        try
        {
            return delegate.invokeAll( tasks );
        }
        catch( RejectedExecutionException e )
        {
            DnsLogger.logError( "too many request ?", e );
            throw e;
        }
    }

    /**
     * Same rejection handling as the untimed invokeAll, with the timeout passed through unchanged.
     */
    public <T> List<Future<T>> invokeAll( Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit )
            throws InterruptedException
    {
        try
        {
            return delegate.invokeAll( tasks, timeout, unit );
        }
        catch( RejectedExecutionException e )
        {
            DnsLogger.logError( "too many request ?", e );
            throw e;
        }
    }

    /**
     * Returns the result of one task that completed successfully. A rejection is logged, then
     * rethrown.
     */
    public <T> T invokeAny( Collection<? extends Callable<T>> tasks ) throws InterruptedException, ExecutionException
    {
        try
        {
            return delegate.invokeAny( tasks );
        }
        catch( RejectedExecutionException e )
        {
            DnsLogger.logError( "too many request ?", e );
            throw e;
        }
    }

    /**
     * Timed variant, where a TimeoutException from the pool propagates without logging.
     */
    public <T> T invokeAny( Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit )
            throws InterruptedException, ExecutionException, TimeoutException
    {

        try
        {
            return delegate.invokeAny( tasks, timeout, unit );
        }
        catch( RejectedExecutionException e )
        {
            DnsLogger.logError( "too many request ?", e );
            throw e;
        }
    }

    /**
     * Lifecycle queries and shutdown calls go straight to the pool, so their exceptions are not
     * logged.
     */
    public boolean isShutdown()
    {
        return delegate.isShutdown();
    }

    public boolean isTerminated()
    {
        return delegate.isTerminated();
    }

    public void shutdown()
    {
        delegate.shutdown();
    }

    public List<Runnable> shutdownNow()
    {
        return delegate.shutdownNow();
    }

    /**
     * Rejected submissions are logged and rethrown, unlike execute, which swallows them.
     */
    public Future<?> submit( Runnable task )
    {
        try
        {
            return delegate.submit( task );
        }
        catch( RejectedExecutionException e )
        {
            DnsLogger.logError( "too many request ?", e );
            throw e;
        }
    }

    /**
     * The given result is what the returned Future yields once the task completes.
     */
    public <T> Future<T> submit( Runnable task, T result )
    {
        try
        {
            return delegate.submit( task, result );
        }
        catch( RejectedExecutionException e )
        {
            DnsLogger.logError( "too many request ?", e );
            throw e;
        }
    }

    public <T> Future<T> submit( Callable<T> task )
    {
        try
        {
            return delegate.submit( task );
        }
        catch( RejectedExecutionException e )
        {
            DnsLogger.logError( "too many request ?", e );
            throw e;
        }
    }
}
