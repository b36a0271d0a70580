<?xml version="1.0" encoding="UTF-8"?>
<!-- The limited asset information as HTML; the label tokens are replaced by i18n/assetStrings. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="/asset">
    <html><body><table>
      <tr><td>asset.hostname.lbl</td><td><xsl:value-of select="hostname"/></td></tr>
      <tr><td>asset.osname.lbl</td><td><xsl:value-of select="osName"/></td></tr>
    </table></body></html>
  </xsl:template>
</xsl:stylesheet>
