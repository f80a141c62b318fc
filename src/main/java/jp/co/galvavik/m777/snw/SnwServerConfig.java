/*
 * Domain configuration that is always enabled and returns a fixed server domain string.
 */
package jp.co.galvavik.m777.snw;

import jp.co.galvavik.m777.command.DomainConfig;

public class SnwServerConfig
implements DomainConfig
{
	@Override
	public boolean isEnabled()
	{
		return true;
	}

	@Override
	public String getDomain()
	{
		return "slot-server.example";
	}
}
