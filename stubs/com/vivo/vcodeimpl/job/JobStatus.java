// Stand-in for the usage-analytics SDK's upload job state (com.vivo.vcodeimpl.job): the stand-in SDK
// schedules no upload jobs, so nothing creates one.
package com.vivo.vcodeimpl.job;

public class JobStatus {
}
