package vivo.app.themeicon;

// Stand-in for the phone maker's theme icon service (vivo.app.themeicon), which no registry serves: only the
// members callers use. Told when the system's corner (fillet) level changes.
public abstract class SystemFilletListener {
    public abstract void onSystemFilletChanged(int fromValue, int toValue);
}
