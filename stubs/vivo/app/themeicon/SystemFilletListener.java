package vivo.app.themeicon;

// Stand-in for an outside view library (vivo.app.themeicon), which no registry serves: only the members callers use.
public class SystemFilletListener {
}
